# Gathers the sources in target/src, unpacks the AARs and links the resources with aapt.
set -e
cd target
[ -d package ] || tar xzf "$(npm pack -q @capacitor/android@7.6.10)"
c=package/capacitor/src/main
S="-S $c/res" P=
mkdir -p src a aar
cp -r ../src/main/java/. ../stubs/. $c/java/. src
for f in dependency/*.aar; do
  d=aar/$(basename $f .aar)
  unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values/values.xml
cp $c/assets/* ../stubs/capacitor.config.json a
sed '/<application/r ../stubs/provider.xml' ../src/main/AndroidManifest.xml >AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml $S -A a -I /usr/share/android-framework-res/framework-res.apk -F app.apk -J src --custom-package com.getcapacitor.android --extra-packages ${P#:}

#!/bin/sh
# Run by Maven in generate-sources, after dependency:copy-dependencies has put every AAR in target/aar.
# Unzips the AARs' classes into target/classes, compiles resources with aapt into target/app.ap_
# (read by Robolectric) and compiles R for the app and for every AAR package (AARs ship no R class).
set -e
cd target
mkdir -p classes r
S= P=
for f in aar/*.aar; do
  a=${f%.aar}
  rm -rf $a && unzip -qo $f -d $a
  [ -f $a/classes.jar ] && unzip -qo $a/classes.jar -d classes
  [ -d $a/res ] && S="$S -S $a/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml) && [ -n "$p" ] && P="$P:$p"
done
# aapt 1 knows no <id name=.../> shorthand; Android 10's framework-res has no android:lStar (API 31),
# so keep androidx.core's R.styleable.ColorStateListItem_android_lStar field through a local attr.
sed -i -e 's/<id name="\([^"]*\)"\/>/<item name="\1" type="id"\/>/' \
  -e 's/"android:lStar"/"android_lStar" format="float"/' aar/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages ${P#:} -J r -F app.ap_
javac -nowarn -d classes $(find r -name R.java)

#!/bin/bash
# Unpacks the .aar libraries (classes into target/classes, resources for aapt), makes R and the
# resource apk with aapt, and writes the properties through which Robolectric finds them.
set -e
A=target/aar
mkdir -p target/generated-sources/r target/res target/classes
for lib in monitor library android-crop; do
  rm -rf $A/$lib && mkdir -p $A/$lib && unzip -o -q $A/$lib.aar -d $A/$lib
done
(cd target/classes && unzip -o -q ../aar/library/classes.jar -x 'META-INF/*' && unzip -o -q ../aar/android-crop/classes.jar -x 'META-INF/*')
aapt package -f -m --auto-add-overlay --extra-packages com.etsy.android.grid:com.soundcloud.android.crop \
  -M src/main/AndroidManifest.xml -S src/main/res -S $A/library/res -S $A/android-crop/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/res/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.jalveno.mallgocustomer\nandroid_merged_assets=%s\n' \
  "$PWD/target/res/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > target/res/test_config.properties

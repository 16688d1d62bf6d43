#!/usr/bin/env bash
# Run by Maven: makes the R classes and Robolectric's resource apk with Debian's aapt.
set -e
cd target
cap=../node_modules/@capacitor/android/capacitor/src/main
rm -rf aars gen assets
mkdir aars
cp -r $cap/java gen
cp -r ../src/main/assets $cap/assets .
for aar in dependency/*.aar; do unzip -qo $aar -d aars/$(basename $aar .aar); done
for jar in aars/*/classes.jar; do unzip -qo $jar -d classes; done
# aapt of API 29 knows neither <id> tags in values nor android:lStar (API 31).
sed -i 's/<id name=/<item type="id" name=/; s/"android:lStar"/"android_lStar" format="float"/' aars/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S $cap/res $(printf -- ' -S %s' aars/*/res) \
  -A assets -F app.apk -J gen --custom-package com.getcapacitor.android \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' aars/*/AndroidManifest.xml | paste -sd:)

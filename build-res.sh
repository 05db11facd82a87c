#!/bin/sh
# Unpacks the AAR/apklib dependencies and runs Debian's aapt: R classes, the resource apk and Robolectric's test config.
set -eu
T=$(pwd)/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
LIB_RES="" LIB_PKGS=""
for aar in "$T"/aar/*.aar "$T"/aar/*.apklib; do
  [ -f "$aar" ] || continue
  d=${aar%.a*}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/src" ]; then  # apklib: Java sources, not classes
    cp -r "$d/src/." "$T/generated-sources/r/"
    find "$T/generated-sources/r" -name "PullToRefreshWebView*.java" -delete  # uses android.util.FloatMath, gone since API 23
  fi
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -n1)" ]; then
    LIB_RES="$LIB_RES -S $d/res"
    LIB_PKGS="$LIB_PKGS${LIB_PKGS:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $LIB_RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${LIB_PKGS:+--extra-packages "$LIB_PKGS"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS

#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AARs and the pull-to-refresh apklib that
# copy-dependencies left in target/, puts their classes on the class paths, runs aapt over the app's
# res and theirs to make R and the resource apk, and tells Robolectric where that apk is.
set -e
base="$1"; target="$2"; frameworkres="$3"
aar="$target/aar"; apklib="$target/apklib"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
resargs=""; packages=""
for kind in main test; do
  [ -d "$aar/$kind" ] || continue
  for f in "$aar/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d="$aar/x/$(basename "$f" .aar)"
    mkdir -p "$d"; (cd "$d" && unzip -qo "$f")
    out="$target/classes"; [ "$kind" = test ] && out="$target/test-classes"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$out" && { unzip -qo "$j" -x 'META-INF/*' || [ $? -eq 11 ]; })
    done
    if [ "$kind" = main ] && [ -d "$d/res" ]; then
      resargs="$resargs -S $d/res"
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      packages="$packages:$pkg"
    fi
  done
done
for f in "$apklib"/*.apklib; do
  [ -e "$f" ] || continue
  mkdir -p "$apklib/x"; (cd "$apklib/x" && unzip -qo "$f")
  resargs="$resargs -S $apklib/x/res"
  packages="$packages:com.handmark.pulltorefresh.library"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  $resargs --extra-packages "${packages#:}" -I "$frameworkres" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
echo "android_resource_apk=$target/app.ap_" > "$target/test-classes/com/android/tools/test_config.properties"

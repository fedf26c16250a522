#!/usr/bin/env bash
# Unpacks the AARs' classes, builds app.R and resources.ap_ with aapt, writes Robolectric's test_config.
# Usage: build/resources.sh BUILD_DIR   (run by exec-maven-plugin in generate-sources)
set -euo pipefail
B=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$B/aar/x" "$B/res" "$B/gen"
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/res" "$B/gen"
res=(-S "$ROOT/src/main/res")
pkgs=()
for scope in main test; do
  out=$B/classes; [[ $scope == test ]] && out=$B/test-classes
  for aar in "$B/aar/$scope"/*.aar; do
    [[ -e $aar ]] || continue
    name=$(basename "$aar" .aar); x=$B/aar/x/$name; mkdir -p "$x"
    unzip -q -o "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      if [[ -e $jar ]]; then unzip -q -o "$jar" -d "$out"; fi
    done
    if [[ -s $x/R.txt ]]; then
      pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
    if [[ -d $x/res ]]; then
      # aapt v1: no <id name=.../> shorthand, no android:lStar (API 31)
      cp -r "$x/res" "$B/res/$name"
      find "$B/res/$name" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
        -e '/android:lStar/d' {} +
      res+=(-S "$B/res/$name")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$B/gen" -F "$B/resources.ap_" --custom-package app --extra-packages "$extra"
# androidx.core code reads the attribute dropped above
core=$B/gen/androidx/core/R.java
if [[ -f $core ]]; then
  sed -i -E 's#(public static (final )?int) ColorStateListItem_lStar\s*=\s*([^;]*);#&\n        \1 ColorStateListItem_android_lStar = \3;#' "$core"
fi
javac -nowarn -encoding UTF-8 -d "$B/classes" $(find "$B/gen" -name '*.java')
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=app
PROPS

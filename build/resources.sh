#!/usr/bin/env bash
# Copies the AARs and unpacks their classes, builds app.R and resources.ap_ with aapt, writes Robolectric's test_config.
# Usage: build/resources.sh BUILD_DIR   (run by exec-maven-plugin in generate-sources)
set -euo pipefail
B=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$B/aar" "$B/res" "$B/gen"
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/res" "$B/gen"
# androidx POMs come from Gradle metadata and don't resolve in Maven: these AARs are copied by name
aars=(
  main:androidx.compose.runtime:runtime-android:1.9.4
  main:androidx.compose.runtime:runtime-saveable-android:1.9.4
  main:androidx.compose.runtime:runtime-annotation-android:1.9.4
  main:androidx.compose.ui:ui-android:1.9.4
  main:androidx.compose.ui:ui-geometry-android:1.9.4
  main:androidx.compose.ui:ui-graphics-android:1.9.4
  main:androidx.compose.ui:ui-text-android:1.9.4
  main:androidx.compose.ui:ui-unit-android:1.9.4
  main:androidx.compose.ui:ui-util-android:1.9.4
  main:androidx.compose.foundation:foundation-android:1.9.4
  main:androidx.compose.foundation:foundation-layout-android:1.9.4
  main:androidx.compose.animation:animation-android:1.9.4
  main:androidx.compose.animation:animation-core-android:1.9.4
  main:androidx.compose.material:material-ripple-android:1.9.3
  main:androidx.compose.material:material-icons-core-android:1.7.8
  main:androidx.compose.material3:material3-android:1.4.0
  main:androidx.activity:activity:1.11.0
  main:androidx.activity:activity-compose:1.11.0
  main:androidx.lifecycle:lifecycle-runtime-android:2.9.4
  main:androidx.lifecycle:lifecycle-runtime-compose-android:2.9.4
  main:androidx.lifecycle:lifecycle-viewmodel-android:2.9.4
  main:androidx.lifecycle:lifecycle-viewmodel-compose-android:2.9.4
  main:androidx.lifecycle:lifecycle-viewmodel-savedstate-android:2.9.4
  main:androidx.lifecycle:lifecycle-livedata-core:2.9.4
  main:androidx.savedstate:savedstate-android:1.3.3
  main:androidx.savedstate:savedstate-compose-android:1.3.3
  main:androidx.core:core:1.15.0
  main:androidx.core:core-ktx:1.15.0
  main:androidx.core:core-viewtree:1.0.0
  main:androidx.customview:customview-poolingcontainer:1.0.0
  main:androidx.emoji2:emoji2:1.4.0
  main:androidx.graphics:graphics-path:1.0.1
  main:androidx.tracing:tracing:1.2.0
  main:androidx.arch.core:core-runtime:2.2.0
  test:androidx.compose.ui:ui-test-android:1.9.3
  test:androidx.compose.ui:ui-test-junit4-android:1.9.3
  test:androidx.test:core:1.7.0
  test:androidx.test:monitor:1.8.0
  test:androidx.test.espresso:espresso-core:3.7.0
  test:androidx.test.espresso:espresso-idling-resource:3.7.0
)
for c in "${aars[@]}"; do
  IFS=: read -r scope g a v <<<"$c"
  items+="<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><outputDirectory>$B/aar/$scope</outputDirectory></artifactItem>"
done
cat > "$B/aars.xml" <<POM
<project><modelVersion>4.0.0</modelVersion><groupId>app</groupId><artifactId>aars</artifactId><version>1</version><build><plugins><plugin>
<artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration><artifactItems>$items</artifactItems></configuration>
</plugin></plugins></build></project>
POM
mvn -B -q -ntp -f "$B/aars.xml" dependency:copy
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

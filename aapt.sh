#!/usr/bin/env bash
# Android resource step for the Maven build (run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR to target/aars/<groupId>.<artifactId>-<version>.aar).
#  1. AAR classes.jar (+ libs/*.jar) -> target/classes, so javac, kotlinc and surefire see them
#  2. aapt (Debian, v1, framework API 29): app res + all AAR res -> R.java (app + --extra-packages)
#     and a binary resource apk target/resources.ap_
#  3. com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=${1:-$base/target}
aars=$target/aars
extra_pkgs=(com.centra.kathamaskeenji)                    # additional R packages the app's own code uses
fw=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")              # first -S wins, the rest are overlays
for f in "$aars"/*.aar; do
  aar=${f%.aar}/
  rm -rf "$aar" && unzip -qo "$f" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "${aar}res" ]; then
    # aapt 1 only knows the API 29 framework: drop resource dirs for API 30+ (values-v31 ...)
    find "${aar}res" -mindepth 1 -maxdepth 1 -type d \( -name '*-v3[0-9]' -o -name '*-v[4-9][0-9]' \) -exec rm -rf {} +
    # aapt2-only syntax that aapt 1 rejects: <id name=".."/>, re-declared formats of android:
    # attrs (constraintlayout 2.x) and <dimen>30%</dimen> fractions (material 1.6)
    find "${aar}res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
      -e 's|<dimen name="\([^"]*\)">\([0-9.]*%p\{0,1\}\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
    # aapt 1 cannot resolve forward @id/ references inside one layout file: make them @+id/
    find "${aar}res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res_args+=(-S "${aar}res")
    extra_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)")
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

# Robolectric (binary resources) reads this from the test classpath. 4.18.1 only looks at
# android_resource_apk (required; the manifest and theme are read from the binary manifest
# inside it), android_merged_manifest and android_custom_package (both optional).
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS

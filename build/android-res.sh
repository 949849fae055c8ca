#!/bin/bash
# Unpacks the AARs that Maven copied, makes R with Debian's aapt from the project's and the AARs'
# resources, puts the AARs' classes beside the project's classes, and points Robolectric at the result.
# Called by the pom (generate-sources): android-res.sh <target dir> <project dir> <framework-res.apk>
set -euo pipefail
target=$1; base=$2; frameworkRes=$3
aars=$target/aars; gen=$target/generated-sources/r
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
resDirs=(); packages=()
for aar in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'; done
  values=$dir/res/values/values.xml
  if [ -f "$values" ]; then
    # aapt 1 takes neither <id name=".."/> nor a format on android: attributes in a declare-styleable
    sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g; s#<attr format="[a-z|]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' "$values"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resDirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for extra in "$base"/build/res-*; do [ -d "$extra" ] && resDirs+=(-S "$extra"); done
# Capacitor for Android and its plugins (npm, node_modules): each one's res, R package and assets
for lib in "$base"/node_modules/@capacitor/android/capacitor/src/main "$base"/node_modules/@capacitor/*/android/src/main; do
  [ -d "$lib/res" ] || continue
  resDirs+=(-S "$lib/res"); packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
  [ -d "$lib/assets" ] && resDirs+=(-A "$lib/assets")
done
[ -d "$base/src/main/assets" ] && resDirs+=(-A "$base/src/main/assets")
packages+=(com.zendafen.teldetix com.zendafen.libmmengine)
extraPackages=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resDirs[@]}" \
  -I "$frameworkRes" -F "$target/resources.ap_" --extra-packages "$extraPackages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fenviLix.app
PROPS

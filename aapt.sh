#!/usr/bin/env bash
# Build step (run by Maven): unpacks each AAR's classes into target/classes, mends the aapt2-era
# constructs that Debian's aapt v1 rejects in their res/, and links the app's and the AARs' res/
# into R (in $1) and target/app.ap_, which Robolectric loads through test_config.properties.
set -euo pipefail
out=target; r="$1"; res=(-S src/main/res); pkgs=()
mkdir -p "$out/classes" "$r"
for aar in "$out"/aar/*.aar; do
  dir="$out/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$out/classes"
  done
  [ -d "$dir/res" ] || continue
  find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/app.ap_"
mkdir -p "$out/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.garrilia\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$out/app.ap_" > "$out/test-classes/com/android/tools/test_config.properties"

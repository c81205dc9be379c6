#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path and has
# Debian's aapt make R (for the app and each AAR with resources) and the resource table.
set -euo pipefail
t=target
rm -rf "$t/aars/unpacked" "$t/generated-sources/r" "$t/test-aar-classes"
mkdir -p "$t/aars/unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-aar-classes" "$t/test-classes/com/android/tools"
res_args=() pkgs=()
for kind in main test; do
  for aar in "$t/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d="$t/aars/unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    out="$t/classes"; [ "$kind" = test ] && out="$t/test-aar-classes"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qq -o "$jar" -d "$out"
    done
    if [ "$kind" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 rejects three forms these AARs use; patch the unpacked copies.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(<attr) format="[^"]*" (name="android:[^"]*")/\1 \2/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
      res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.torvelor.saadenterprise
PROPS

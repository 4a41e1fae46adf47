#!/usr/bin/env bash
# Android build step for Maven (run by maven-antrun in generate-sources): unpacks each AAR and puts its
# classes.jar into target/classes, makes R and the resource apk with Debian's aapt, and writes the
# test_config.properties that points Robolectric at them.
set -euo pipefail
top=$(pwd)
t="$top/target"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/assets"
res=() pkgs=()
for a in "$t"/aarfiles/*.aar; do
    d="$t/aar/$(basename "$a" .aar)"
    [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"; touch "$d"; }
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # this aapt refuses <id name=".."/> in values: write it as <item type="id">
        { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
        res+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
PROPS

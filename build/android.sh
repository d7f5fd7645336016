#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes in
# target/classes (test-only AARs in target/test-libs), makes R.java and the
# resource package with Debian's aapt, and writes Robolectric's test_config.
# Usage: android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-libs" "$target/generated-sources/r" "$target/assets"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    (cd "$target/classes" && jar xf "$dir/classes.jar")
    rm -rf "$target/classes/META-INF"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 rejects a format on android: attributes inside declare-styleable
        find "$dir/res" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -p "$aar" classes.jar > "$target/test-libs/${name%-*}.jar"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-config/com/android/tools"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=${assets[1]:-$target/assets}
android_resource_apk=$target/resources.ap_
android_custom_package=myvpn.xjtunnelv2.ph
PROPS

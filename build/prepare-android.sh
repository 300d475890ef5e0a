#!/usr/bin/env bash
# Build step (Maven generate-sources): puts the AARs' classes on the class path and
# makes cn.j.lib.R (and each library's R) with Debian's aapt from the app's and the AARs' resources, with the
# assets in target/assets (the app's, and buildTime).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(pwd)/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r"
res_args=() pkgs=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt 1 reads API 29 resources only: fix what newer libraries write
        rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v3[0-9]*-*
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#android:lStar#lStar#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
            find "$dir/res" -name '*.xml' ! -path '*values*' -print0 | xargs -0 -r sed -i -e 's#android:lStar#lStar#g'
            if grep -rqs 'lStar' "$dir/res" && ! grep -rqs '<attr name="lStar"' "$dir/res"; then
                mkdir -p "$dir/res/values"
                printf '<resources><attr name="lStar" format="float"/></resources>\n' > "$dir/res/values/lstar.xml"
            fi
        fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$T/classes" > /dev/null 2>&1 || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# assets: the app's, and buildTime (read by getBuildTime) written at each build
mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets"
date '+%Y-%m-%d %H:%M:%S' > "$T/assets/buildTime"
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$T/assets" \
    -I "$FRAMEWORK" --custom-package cn.j.lib --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR that Maven copied to target/aar, puts its
# classes into target/classes, and runs aapt once over the app's resources and the AARs', making
# R.java (target/generated-sources/r) and the resource package Robolectric reads.
# Usage: build-resources.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
rm -rf target/aar-unpacked target/generated-sources/r
mkdir -p target/aar-unpacked target/classes target/generated-sources/r
res=()
packages=()
for aar in target/aar/*.aar; do
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J target/generated-sources/r --extra-packages "$extra" \
    -F target/classes/rh.rach.battery.ap_

#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) from the project's root: unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes where javac and the tests
# find them (target/classes), and makes R for the app and each AAR's package, and the resource
# apk that Robolectric reads, with Debian's aapt. $1 is framework-res.apk.
set -euo pipefail
out=target
res=()
packages=()
mkdir -p "$out/classes" "$out/generated-sources/r"
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$1" -J "$out/generated-sources/r" -F "$out/resources.ap_"

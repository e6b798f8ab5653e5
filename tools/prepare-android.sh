#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks each AAR's classes onto the class paths
# (test-scope ones into target/test-classes) and runs aapt once to make R and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r
unpack() { # $1 = aar file, $2 = class output dir
    local name; name=$(basename "$1" .aar)
    local dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    fi
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit 11: a jar with nothing but META-INF
        [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
    done
    return 0
}
res=() pkgs=(com.syrifen.liblibrary com.syrifen.gdmap com.alamkanak.weekview com.welvatia)
for a in $T/aars/*.aar; do
    unpack "$a" $T/classes
    d=$T/aar/$(basename "$a" .aar)
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
done
for a in $T/aars-test/*.aar; do
    [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F $T/resources.ap_

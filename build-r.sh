#!/usr/bin/env bash
# Called by pom.xml: unpacks each AAR, puts the classes of its classes.jar on the class path and
# makes R from res/ and each AAR's res with Debian's aapt.
# Arguments: aar folder, classes folder, test classes folder, R sources folder, resource apk.
set -e
aars=$1 classes=$(realpath "$2") test_classes=$(realpath "$3") r_dir=$4 apk=$5
res=() pkgs=()
for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    case "$aar" in */test/*) out=$test_classes ;; *) out=$classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
    done
    if [ "$out" = "$classes" ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
rm -rf "$classes/META-INF" "$test_classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$apk" -J "$r_dir" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes in target/classes (main) and target/test-classes (test only), and makes R
# and the resource package target/funnycamera.ap_ with Debian's aapt.
# Arguments: the project folder, Debian's framework-res.apk.
set -euo pipefail
base=$1
framework=$2
t=$base/target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

res_args=()
packages=()

# unpack FOLDER CLASSES: each AAR under FOLDER into target/aar/<its repository path>
unpack() {
    local folder=$1 classes=$2 aar rel dir jar
    while IFS= read -r aar; do
        rel=${aar#"$folder"/}
        dir=$t/aar/${rel%.aar}
        [ -d "$dir" ] && continue
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
        done
        if [ "$classes" = "$t/classes" ]; then
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
                res_args+=(-S "$dir/res")
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done < <(find "$folder" -name '*.aar' | sort)
}

unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -J "$t/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$t/funnycamera.ap_"

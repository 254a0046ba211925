#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aars: every classes.jar and
# libs/*.jar into $1/classes (META-INF kept, core-ktx's .kotlin_module is needed), and each
# AAR's res folder into $1/res/<aar>, rewritten so that Debian's aapt (v1) accepts it.
# $1/packages.txt gets the manifest packages that aapt writes an R class for.
set -euo pipefail
target="$1"
rm -rf "$target/res" "$target/unpacked"
mkdir -p "$target/classes" "$target/res" "$target/unpacked"
: > "$target/packages.txt"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" "$target/res/$name"
        find "$target/res/$name" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
        package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        # androidx.cardview's R is part of the sources
        [ "$package" != "androidx.cardview" ] && echo "$package" >> "$target/packages.txt"
    fi
done

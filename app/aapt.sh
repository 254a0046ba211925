#!/bin/bash
# Links the resources with Debian's aapt: writes R for the app, for the consumer kit and for the
# libraries into $1/generated-sources/r, the resource apk (assets included) that Robolectric loads
# into $1/res.apk, and the test config that points Robolectric at it.
# $1: this module's target folder, $2: the libs module's target folder, $3: the project root.
set -euo pipefail
target="$1"; libs="$2"; root="$3"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$target/generated-test-resources/com/android/tools"

resources=(-S "$root/src/main/res")
for res in "$libs"/res/*; do resources+=(-S "$res"); done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
packages=$( (echo de.dortevo.university.consumerkit; cat "$libs/packages.txt") | paste -sd: )

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$root/src/main/AndroidManifest.xml" "${resources[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" -F "$target/res.apk" --extra-packages "$packages"

echo "android_resource_apk=$target/res.apk" \
    > "$target/generated-test-resources/com/android/tools/test_config.properties"


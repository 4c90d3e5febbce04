#!/usr/bin/env bash
# Build step (Maven's generate-sources): puts the classes of the AAR dependencies on the class
# path, makes R and the resources apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for aar in $T/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar/$name
	rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
	# Test-only AARs (androidx.test, brought by Robolectric) go beside the tests.
	case $name in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$out" = $T/classes ]; then
		res+=(-S "$dir/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
	${extra:+--extra-packages "$extra"}
# The first commit's own com.seltebex.Manifest stays; aapt's copy is left out.
rm -f $T/generated-sources/r/com/seltebex/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.seltebex
PROPS

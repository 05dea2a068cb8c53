#!/usr/bin/env bash
# Prepares an Android (Kotlin/Java) Maven build without Gradle/SDK.
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml); can also be run by hand
# after `mvn dependency:build-classpath` has written the AAR list.
#
#   android-prep.sh <main-aar-list> <all-aar-list> <basedir> <build-dir> [<extra R packages, ':'-separated>]
#
# 1. unpacks every AAR listed in the two list files (':'-separated lists written by
#    maven-dependency-plugin:build-classpath -DincludeTypes=aar; <main-aar-list> = compile+runtime
#    scope, <all-aar-list> = every scope incl. test) into <build-dir>/aar/<name>/
# 2. copies each AAR's classes.jar (and libs/*.jar) contents into <build-dir>/classes (main AARs) or
#    <build-dir>/test-classes (test-only AARs, e.g. androidx.test:monitor from Robolectric); Maven
#    always puts those output dirs on the class paths (META-INF/services files are concatenated)
# 3. runs aapt (v1, Debian package `aapt`) over src/main/res plus every library res/ folder with
#    --extra-packages for every library package => R.java files in <build-dir>/generated-sources/aapt
#    and the binary resource table <build-dir>/aapt/resources.ap_
# 4. writes com/android/tools/test_config.properties into <build-dir>/test-classes so that
#    Robolectric finds the manifest, the resource apk and the package name.
set -euo pipefail

MAIN_LIST=$1
ALL_LIST=$2
BASEDIR=$3
BUILD=$4
EXTRA_R=${5:-}
MANIFEST=${ANDROID_MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
RES=${ANDROID_RES:-$BASEDIR/src/main/res}
ASSETS=${ANDROID_ASSETS:-$BASEDIR/src/main/assets}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found; apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK not found; apt-get install android-framework-res" >&2; exit 1; }
[ -f "$MAIN_LIST" ] && [ -f "$ALL_LIST" ] || { echo "android-prep: AAR lists $MAIN_LIST / $ALL_LIST missing" >&2; exit 1; }

# Extract a zip: unzip if installed (fast), else the JDK's jar tool (always there, ~0.2 s JVM start per call).
if command -v unzip >/dev/null; then
  unpack() { mkdir -p "$2" && unzip -q -o "$1" -d "$2"; }
else
  unpack() { mkdir -p "$2" && (cd "$2" && jar xf "$1"); }
fi

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

APP_PACKAGE=$(manifest_package "$MANIFEST")
[ -n "$APP_PACKAGE" ] || { echo "android-prep: no package= in $MANIFEST" >&2; exit 1; }

AAR_DIR=$BUILD/aar
GEN=$BUILD/generated-sources/aapt
OUT=$BUILD/aapt
rm -rf "$AAR_DIR" "$GEN" "$OUT"
mkdir -p "$AAR_DIR" "$BUILD/classes" "$BUILD/test-classes" "$GEN" "$OUT/assets"

res_args=(-S "$RES")
extra_packages=()
n=0
# build-classpath writes one line, entries separated by ':'; keep Maven's (dependency) order,
# which is also the overlay priority order for aapt (earlier -S wins).
IFS=':' read -r -a main_aars < <(tr -d '\n' < "$MAIN_LIST"; echo)
IFS=':' read -r -a all_aars < <(tr -d '\n' < "$ALL_LIST"; echo)
is_main() { local m; for m in "${main_aars[@]}"; do [ "$m" = "$1" ] && return 0; done; return 1; }
for aar in "${all_aars[@]}"; do
  [ -n "$aar" ] || continue
  if is_main "$aar"; then CLASSES=$BUILD/classes; else CLASSES=$BUILD/test-classes; fi
  name=$(basename "$aar" .aar)
  dir=$AAR_DIR/$name
  unpack "$aar" "$dir"
  n=$((n + 1))
  # classes.jar + libs/*.jar -> target/classes (staged so service files can be merged, not overwritten)
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    stage=$dir/classes-unpacked
    rm -rf "$stage"; unpack "$jar" "$stage"
    rm -f "$stage/META-INF/MANIFEST.MF"
    if [ -d "$stage/META-INF/services" ]; then
      mkdir -p "$CLASSES/META-INF/services"
      for svc in "$stage"/META-INF/services/*; do
        cat "$svc" >> "$CLASSES/META-INF/services/$(basename "$svc")"
      done
      rm -rf "$stage/META-INF/services"
    fi
    for km in "$stage"/META-INF/*.kotlin_module; do
      [ -f "$km" ] && [ -f "$CLASSES/META-INF/$(basename "$km")" ] && \
        ! cmp -s "$km" "$CLASSES/META-INF/$(basename "$km")" && \
        echo "android-prep: WARNING $(basename "$km") from $name overwrites another library's" >&2
    done
    cp -R "$stage"/. "$CLASSES"/
    rm -rf "$stage"
  done
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && extra_packages+=("$pkg")
  fi
  [ -d "$dir/assets" ] && cp -R "$dir/assets"/. "$OUT/assets"/
done
[ -d "$ASSETS" ] && cp -R "$ASSETS"/. "$OUT/assets"/   # app assets last: they win

# the R packages the code imports besides the app's own
IFS=':' read -r -a extra_r < <(echo "$EXTRA_R")
extra_packages+=("${extra_r[@]+"${extra_r[@]}"}")
# unique, ':'-joined list of library packages
extra=$(printf '%s\n' "${extra_packages[@]+"${extra_packages[@]}"}" | awk 'NF && !seen[$0]++' | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" -A "$OUT/assets" \
  -I "$FRAMEWORK" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -F "$OUT/resources.ap_"

mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-prep: $n AARs unpacked, $(( ${#res_args[@]} / 2 - 1 )) library res dirs, R classes for $APP_PACKAGE + $(( ${#extra_packages[@]} )) library packages" >&2

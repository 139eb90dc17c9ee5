#!/usr/bin/env bash
# Called by Maven (generate-sources) after maven-dependency-plugin copied the AARs to
# target/aars/{compile,test}/. Does what the Android Gradle plugin would do for a JVM test:
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. compiles app + library resources with aapt into target/resources.ap_, pinning the app's
#     ids to those in the checked-in R.java (public.xml), and writes R.java for every library
#     package that has resources (ids match the one resource table);
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
T=target; U=$T/aars/unpacked; GEN=$T/generated-sources/aapt
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$U" "$GEN" "$T/aapt"; mkdir -p "$U" "$GEN" "$T/aapt" "$T/classes" "$T/test-classes"

# 1. unpack AARs, classes onto the class path
for scope in compile test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$U/$scope/$(basename "$aar" .aar); mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -qqo "$j" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' -d "$dest" 2>/dev/null || [ $? = 11 ]  # 11: nothing to exclude
    done
  done
done

# 2a. library res dirs (main scope only) and their packages
RES_ARGS=(); PKGS=()
for d in $U/compile/*/; do
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt 10 links against API-29 framework-res, which lacks android:lStar (API 31). androidx.core's
  # <declare-styleable ColorStateListItem> lists it: stand in an own attr named android_lStar, so that
  # R.styleable.ColorStateListItem_android_lStar still exists (simply never set); drop lStar= uses.
  { grep -rl 'android:lStar' "$d/res" || true; } | xargs -r sed -i -E \
      's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g; s/ ?android:lStar="[^"]*"//g'
  # aapt2 syntax that aapt 1 lacks: <id name="x"/> is <item type="id" name="x"/> there
  { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g'
  RES_ARGS+=(-S "$d/res")
done
# 2b. the app's res plus public.xml that pins the ids of the checked-in R.java
mkdir -p $T/aapt/res && cp -r src/main/res/. $T/aapt/res/
R_JAVA=src/main/java/${APP_PKG//.//}/R.java
# the resources that res/ defines ("type name"): files by folder, values by tag; only those are pinned
DEFINED=$T/aapt/defined.txt
{ for f in src/main/res/*/*; do dir=$(basename "$(dirname "$f")"); [ "${dir%%-*}" = values ] && continue
    n=$(basename "$f"); echo "${dir%%-*} ${n%%.*}"; done
  cat src/main/res/values*/*.xml 2>/dev/null | grep -oE '<(string|color|dimen|style|bool|integer|array|string-array) name="[^"]+"' \
    | sed -E 's/<(string-array|array) /<array /; s/<([a-z]+) name="([^"]+)"/\1 \2/'; } | sort -u > $DEFINED
# R.java lines look like "public static int name = 2131558400;" (decimal, not final)
pinned() { awk 'NR==FNR { def[$1" "$2] = 1; next }
     /class [a-z_]+ *\{/ { match($0, /class [a-z_]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
     /static (final )?int [A-Za-z0-9_]+ *= *(0x7f|21)[0-9a-fA-F]*;/ { gsub(/[;=]/, " "); n = split($0, f, " ");
        for (i = 1; i <= n; i++) if (f[i] == "int" && def[type" "f[i+1]]) { id = f[i+2]; if (id !~ /^0x/) id = sprintf("0x%08x", id); print type, f[i+1], id } }' $DEFINED "$R_JAVA"; }
pinned | awk '{ printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, $3 }' \
  | { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat; echo '</resources>'; } > $T/aapt/res/values/public.xml

# 2c. aapt: one resource table for app + libraries
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S $T/aapt/res "${RES_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -m -J "$GEN" --output-text-symbols $T/aapt -F $T/resources.ap_
rm -f "$GEN/${APP_PKG//.//}/R.java"   # the app's R.java is checked in
# the checked-in ids must be what aapt assigned
pinned | awk 'NR==FNR { id[$2" "$3] = $4; next } id[$1" "$2] != $3 { print "R.java: " $1 "." $2 "=" $3 " but aapt gave " id[$1" "$2]; bad = 1 }
     END { exit bad }' $T/aapt/R.txt -

# 3. Robolectric binary-resources config
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(ls $T/aars/compile/*.aar | wc -l) main AARs, $(ls $T/aars/test/*.aar 2>/dev/null | wc -l) test AARs, ${#PKGS[@]} library R classes"

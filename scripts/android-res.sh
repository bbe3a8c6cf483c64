#!/bin/sh
# Runs in generate-sources (exec-maven-plugin, working dir = project basedir), after
# maven-dependency-plugin:copy-dependencies has copied every AAR to target/aar/.
#  1. unpacks each AAR to target/aar/<name>/ and its classes.jar (and libs/*.jar) into
#     target/classes, so kotlinc, javac, surefire and exec all see them (Maven itself never
#     puts an AAR on a class path); material-calendarview's is remapped to androidx first;
#  2. runs aapt once over the app's res/ and every AAR's res/ (app first = wins), writing
#     R.java for the app package AND for each AAR package whose code uses its R
#     (--extra-packages: same ids everywhere), and the resource apk target/resources.ap_;
#  3. writes target/classes/com/android/tools/test_config.properties, which Robolectric reads.
# Needs: aapt + android-framework-res (Debian), unzip (or the JDK's jar), grep, sed, java.
set -eu
T=target
B=$(pwd)
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/generated-sources/r"
# aapt (v1, Android 10) rejects three things that aapt2-era resources contain:
#  <id name=".."/> tags; a format on an android: attr inside <declare-styleable>;
#  and forward references "@id/x" to an id declared later in the same file.
# normalize DIR rewrites them in place (only ever on copies under target/).
normalize() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}
# x ZIP DIR: extract (unzip is on the machine image and 3x faster; the JDK's jar is the fallback)
x() { if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$B/$1"); fi; }
rm -rf "$T/res-app"; cp -r src/main/res "$T/res-app"; normalize "$T/res-app"
RES="-S $T/res-app"
PKGS=""
ALL_PKGS=""
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
for a in "$T"/aar/*.aar; do
  [ -f "$a" ] || continue
  d="$T/aar/$(basename "$a" .aar)/"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; x "$a" "$d"
    [ -d "${d}res" ] && normalize "${d}res"
  fi
  # material-calendarview 1.4.3 is built on the old support library: its classes are remapped to
  # the androidx ones in the build (once per unpacked AAR) before they are unpacked
  case "$d" in *material-calendarview-*)
    if [ ! -f "${d}androidx" ]; then
      java -cp "$T/asm/asm-9.11.1.jar:$T/asm/asm-commons-9.11.1.jar" scripts/SupportToAndroidx.java \
        "${d}classes.jar" "${d}classes-androidx.jar"
      mv "${d}classes-androidx.jar" "${d}classes.jar"; touch "${d}androidx"
    fi ;;
  esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] || continue
    x "$j" "$T/classes"
  done
  [ -d "${d}res" ] && RES="$RES -S ${d}res"
  if [ -f "${d}AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && ALL_PKGS="$ALL_PKGS $p"
  fi
done
# R classes are generated only for library packages whose classes (or the app's sources) use
# <pkg>.R: a full R for each of ~100 AARs would be 200+ MB of Java to compile.
USED=$( { grep -raoh '[A-Za-z0-9_/]*/R\$[a-z]*' "$T/classes" --include='*.class' | sed 's#/R\$[a-z]*$##' | tr / . ;
          grep -rhoE '[a-z][a-z0-9_]*(\.[a-z0-9_]+)+\.R\b' src/main/java 2>/dev/null | sed 's#\.R$##'; } | sort -u)
for p in $(echo "$ALL_PKGS" | tr ' ' '\n' | sort -u); do
  if echo "$USED" | grep -qE "(^|[^a-z])$(echo "$p" | sed 's/\./\\./g')\$"; then PKGS="${PKGS:+$PKGS:}$p"; fi
done
# the in-tree SDKs read R classes of their own packages
PKGS="${PKGS:+$PKGS:}co.rallaro.sdk:com.dallanex.kastlesdk:com.mellarel.security.mobileaccess"
rm -f "$T/classes/META-INF/MANIFEST.MF"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml $RES -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  ${PKGS:+--extra-packages "$PKGS"}
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(echo "$PKGS" | tr ':' '\n' | grep -c .) library R packages, apk $(wc -c < "$T/resources.ap_") bytes"

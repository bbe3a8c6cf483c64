#!/bin/bash
# Developer tool: brings out-of-build.txt to a list that compiles. It compiles the tree less the
# listed files; every file under src/main/java that a compiler reports an error in is added to
# the list, and it compiles again, until the rest compiles. To bring files in: delete their lines
# from out-of-build.txt, mend them, run this; what still fails comes back on the list.
# Usage: scripts/out-of-build.sh [--all | --errors] [extra mvn args]
# --all starts from an empty list (every file in): files that only compile together, because they
# use each other, come in at once that way, and never one by one.
set -u
cd "$(dirname "$0")/.."
LOG=target/out-of-build.log
mkdir -p target
: > target/rounds.txt  # each round's errors, for --all
# scripts/kept-out.txt: second copies of a class that is built once (named in the README); they
# stay out even when --all and --errors start with every file in.
if [ "${1:-}" = "--all" ]; then shift; cp scripts/kept-out.txt out-of-build.txt; fi
# --errors: every file in; only Kotlin files that fail go out (round after round), so that javac
# then reports its errors in every Java file at once (target/errors.txt, with the Kotlin errors
# of each round before it). The list is
# restored afterwards. For files that use each other and so can only come in together.
ERRORS=""
if [ "${1:-}" = "--errors" ]; then shift; ERRORS=1; cp out-of-build.txt target/out-of-build.saved; cp scripts/kept-out.txt out-of-build.txt; : > target/errors.txt; fi
for round in $(seq 1 40); do
  mvn -B -o -q compile -DskipTests "$@" > "$LOG" 2>&1
  if [ $? -eq 0 ]; then echo "round $round: the build compiles; $(grep -c . out-of-build.txt) files out"; [ -z "$ERRORS" ] || mv target/out-of-build.saved out-of-build.txt; exit 0; fi
  # kotlinc: "[ERROR] file:///.../target/src-main/a/B.kt:1:2 ..."; javac: "[ERROR] /.../target/src-main/a/B.java:[1,2] ..."
  BAD=$(grep -oE 'target/src-main/[^: ]+\.(kt|java)' "$LOG" | sed 's#target/src-main/##' | sort -u)
  if [ -z "$BAD" ]; then echo "round $round: errors outside src/main/java, see $LOG"; grep -E 'ERROR|error:|^e: ' "$LOG" | head -20; exit 1; fi
  if [ -n "$ERRORS" ] && ! echo "$BAD" | grep -q '\.kt$'; then
    grep -E '^\[ERROR\] /' "$LOG" | sed 's#^\[ERROR\] .*target/src-main/##' >> target/errors.txt
    echo "javac: $(cut -d: -f1 target/errors.txt | sort -u | wc -l) Java files with errors (Kotlin files out: $(grep -c . out-of-build.txt)); see target/errors.txt"
    mv target/out-of-build.saved out-of-build.txt; exit 0
  fi
  [ -z "$ERRORS" ] || grep -E '^\[ERROR\] file:' "$LOG" | sed 's#^\[ERROR\] .*target/src-main/##' >> target/errors.txt
  echo "round $round: $(echo "$BAD" | wc -l) more files out"
  { echo "# round $round"; grep -E '^\[ERROR\] (/|file:)' "$LOG" | sed 's#^\[ERROR\] .*target/src-main/##' | sort -u; } >> target/rounds.txt
  { cat out-of-build.txt; echo "$BAD"; } | grep . | sort -u > target/out.tmp && mv target/out.tmp out-of-build.txt
done
exit 1

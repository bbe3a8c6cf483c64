#!/bin/sh
# Runs first in generate-sources: copies src/main/java to target/src-main, less each file that
# out-of-build.txt lists (paths under src/main/java, one a line; '#' starts a comment). Both
# compilers compile that copy. The list names the files that do not compile yet, and second
# copies of a class that is built once (scripts/kept-out.txt).
set -eu
rm -rf target/src-main
# classes of an earlier build would let a file that uses a file now out still compile here, and
# not in a clean clone: compile from nothing (android-res.sh puts the libraries' classes back)
rm -rf target/classes
mkdir -p target
cp -r src/main/java target/src-main
[ -f out-of-build.txt ] || exit 0
sed -e 's/#.*//' -e 's/[[:space:]]*$//' out-of-build.txt | grep -v '^$' | while IFS= read -r f; do
  rm -f "target/src-main/$f"
done
echo "sources: $(find target/src-main -type f | wc -l) files in the build, $(sed -e 's/#.*//' out-of-build.txt | grep -c .) out"

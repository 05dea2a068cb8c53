#!/usr/bin/env bash
# Test loop in a build folder of one's own: bash build/test.sh /tmp/build-x 'TestClass[#method]' [main]
# Compiles everything on the first run (or with "main"); later runs compile only src/test and run the tests.
# Prints the test summary and failures; the whole log is <folder>.test.log.
DIR=$1; TEST=$2
cd "$(dirname "$0")/.."
if [ ! -d "$DIR/classes/jp" ] || [ "${3:-}" = main ]; then goals="test"; else goals="antrun:run@kotlin-java-test-compile surefire:test"; fi
mvn -B -ntp $goals -Dbuild.dir="$DIR" -Dtest="$TEST" -Dsurefire.failIfNoSpecifiedTests=false > "${DIR%/}.test.log" 2>&1
rc=$?
grep -E 'Tests run:|FAIL|<<<|error:|Exception|expected|BUILD' "${DIR%/}.test.log" | grep -v '^\s*at ' | head -${LINES_MAX:-60}
echo "test.sh: exit $rc (log: ${DIR%/}.test.log; reports: $DIR/surefire-reports)"
exit $rc

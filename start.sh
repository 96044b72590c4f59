#!/usr/bin/env bash
# Starts the app the way its users do: the stub server from stubs/ on this machine, then the
# launcher, SplashActivity, under Robolectric with the server setting pointed at it.
# Usage: ./start.sh [token of a logged-in user from stubs/stub-data.json]
set -eu
cd "$(dirname "$0")"
port=8080
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" com.lormevio.sports.fitness.stubserver.StubServer stubs/stub-data.json $port &
server=$!
trap 'kill $server' EXIT
mvn -B surefire:test -Dtest=AppStart -Dfitness.server=http://127.0.0.1:$port/ -Dfitness.token="${1:-}"

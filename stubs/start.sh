#!/usr/bin/env bash
# Start command (stand-in host): builds if needed, then runs the app under Robolectric with the
# server stand-in, reading Unity's and the user's commands from standard input (see README).
#   bash stubs/start.sh [ActivityClass] < commands.txt
set -e
cd "$(dirname "$0")/.."
if [ ! -f target/classpath.txt ] || [ -n "$(find src stubs pom.xml -newer target/classpath.txt -print -quit)" ]; then
  mvn -q -B test-compile >&2
  touch target/classpath.txt
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
  -Djavax.net.ssl.trustStore=target/stubs.jks -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  console.HostConsole "$@"

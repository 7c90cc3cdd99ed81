#!/usr/bin/env bash
# Builds the applet, serves target/site/ on this machine and starts it in IcedTea-Web's javaws.
set -eu
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
python3 -m http.server 8080 --bind 127.0.0.1 --directory target/site >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
javaws -Xnofork http://localhost:8080/skyseasons.jnlp

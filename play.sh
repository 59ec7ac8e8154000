#!/bin/sh
# Builds the MIDlet suite and opens it in MicroEmulator's Swing window, its HTTP sent to the ranking
# stand-in on this machine (stubs/RankingServer.java, port 8080 or RANKING_PORT).
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
exec java -Dfile.encoding=UTF-8 -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="${RANKING_PORT:-8080}" \
	-cp "src/device:$(cat target/classpath.txt)" org.microemu.app.Main --device cardchange/device.xml target/cardchange.jar

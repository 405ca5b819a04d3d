#!/usr/bin/env bash
# Starts the program here: its services (scripts/services.sh), the platform stand-in with the sample
# data on 127.0.0.1:18080, and the program itself pointed at the stand-in (HTTP 8080, Dubbo 20880).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/services.sh
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath
CP="target/classes:$(cat target/classpath)"
STANDIN=http://127.0.0.1:18080
nohup java -cp "$CP" standin.PlatformStandIn 18080 stubs/standin-data.json > target/standin.log 2>&1 &
exec java --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.math=ALL-UNNAMED \
  --add-opens java.base/java.util=ALL-UNNAMED \
  -Dyouzan.open.url=$STANDIN/youzan -Ddoudian.open.url=$STANDIN/doudian \
  -cp "$CP" cn.mirevo.electricity.ElectricityApplication --ht.orderList.url=$STANDIN/haitun/order/list "$@"

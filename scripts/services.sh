#!/usr/bin/env bash
# Installs (first time) and starts what the program needs on this machine: MariaDB with the
# electricity database, Elasticsearch 6.8.23 OSS (HTTP 9200, transport 9300), and a Kafka broker
# with its ZooKeeper (9092, 2181) from the jars the project's Maven build brings.
# Each service already listening is left alone. Run as root from the project's root.
set -euo pipefail
cd "$(dirname "$0")/.."
DIR=${SERVICES_DIR:-/tmp/electricity-services}
ES_VERSION=6.8.23
mkdir -p "$DIR"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_for() {
  for _ in $(seq 1 120); do listening "$2" && return 0; sleep 1; done
  echo "$1 did not come up on port $2" >&2
  return 1
}

# MariaDB
if ! command -v mariadbd >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server unzip >/dev/null
fi
if ! listening 3306; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  wait_for MariaDB 3306
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS electricity DEFAULT CHARSET utf8mb4;
CREATE USER IF NOT EXISTS 'electricity'@'localhost' IDENTIFIED BY 'electricity';
CREATE USER IF NOT EXISTS 'electricity'@'127.0.0.1' IDENTIFIED BY 'electricity';
GRANT ALL ON `electricity%`.* TO 'electricity'@'localhost';
GRANT ALL ON `electricity%`.* TO 'electricity'@'127.0.0.1';
SQL

# Elasticsearch (refuses to run as root: runs as the user "elastic")
ES_HOME="$DIR/elasticsearch-$ES_VERSION"
if [ ! -d "$ES_HOME" ]; then
  mvn -q -B dependency:copy -Dartifact="org.elasticsearch.distribution.zip:elasticsearch-oss:$ES_VERSION:zip" -DoutputDirectory="$DIR"
  (cd "$DIR" && unzip -q "elasticsearch-oss-$ES_VERSION.zip")
  sed -i 's/^-Xms.*/-Xms512m/; s/^-Xmx.*/-Xmx512m/' "$ES_HOME/config/jvm.options"
  [ "$(uname -m)" = x86_64 ] || sed -i 's/^10-:-XX:UseAVX=2/# &/' "$ES_HOME/config/jvm.options"
fi
if ! listening 9200; then
  id elastic >/dev/null 2>&1 || useradd -r -s /bin/bash elastic
  chown -R elastic "$ES_HOME"
  chmod o+rx "$DIR"
  runuser -u elastic -- "$ES_HOME/bin/elasticsearch" -d -p "$ES_HOME/es.pid" \
    -Ediscovery.type=single-node -Enetwork.host=127.0.0.1
fi

# Kafka and ZooKeeper from the jars spring-kafka-test brings (kafka_2.12), with ZooKeeper 3.5.9 in place
# of its 3.4.14, whose client can't connect on JDK 17
if [ ! -s "$DIR/kafka.classpath" ] || [ ! -e "$(cut -d: -f1 "$DIR/kafka.classpath")" ]; then
  mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$DIR/kafka.classpath"
  for jar in zookeeper zookeeper-jute; do
    mvn -q -B dependency:copy -Dartifact="org.apache.zookeeper:$jar:3.5.9" -DoutputDirectory="$DIR/zookeeper-jars"
  done
fi
CP="$DIR/zookeeper-jars/*:$(tr ':' '\n' < "$DIR/kafka.classpath" | grep -v '/zookeeper-3.4' | paste -sd:)"
if ! listening 2181; then
  # a fresh ZooKeeper and broker log each start: old ones hold the last broker's registration
  rm -rf "$DIR/zookeeper" "$DIR/kafka-logs"
  printf 'dataDir=%s/zookeeper\nclientPort=2181\nclientPortAddress=127.0.0.1\n' "$DIR" > "$DIR/zookeeper.properties"
  nohup java -Dzookeeper.jmx.log4j.disable=true -Dzookeeper.admin.enableServer=false -cp "$CP" org.apache.zookeeper.server.quorum.QuorumPeerMain "$DIR/zookeeper.properties" > "$DIR/zookeeper.log" 2>&1 &
  wait_for ZooKeeper 2181
fi
if ! listening 9092; then
  cat > "$DIR/kafka.properties" <<EOF
broker.id=0
listeners=PLAINTEXT://127.0.0.1:9092
log.dirs=$DIR/kafka-logs
zookeeper.connect=127.0.0.1:2181
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
EOF
  nohup java -cp "$CP" kafka.Kafka "$DIR/kafka.properties" > "$DIR/kafka.log" 2>&1 &
  wait_for Kafka 9092 || { grep -m5 -A3 ERROR "$DIR/kafka.log" >&2; exit 1; }
fi
wait_for Elasticsearch 9200
echo "services up: MariaDB 3306, Elasticsearch 9200/9300, ZooKeeper 2181, Kafka 9092"

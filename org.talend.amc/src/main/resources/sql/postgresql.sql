-- Log tables of the monitoring console for PostgreSQL, under their default names. The monitored
-- jobs write into them; a connection names the three tables (statistics, log messages, meter
-- counts) when it is added. Run: psql -d <database> -f postgresql.sql
--
-- amc_stats: one row when a job or one of its components begins or ends. pid is the run, origin
-- the component (empty for the job itself), message_type 'begin' or 'end', message 'success' or
-- 'failure' on the job's end row, duration in milliseconds.
-- amc_logs: log messages; priority 1 to 6 = trace, debug, info, warning, error, fatal.
-- amc_meters: meter counts. thresholds: bands "state,lower,upper,colour" separated by ";", in
-- the gauge's unit (the count, or the percent of reference when reference is set); colour is a
-- name such as green, yellow, orange, red, or #RRGGBB. Example:
-- ok,0,80,green;warning,80,95,orange;critical,95,100,red

CREATE TABLE amc_stats (
  moment TIMESTAMP NOT NULL,
  pid VARCHAR(20) NOT NULL,
  father_pid VARCHAR(20),
  root_pid VARCHAR(20),
  system_pid BIGINT,
  project VARCHAR(50),
  job VARCHAR(255),
  job_repository_id VARCHAR(255),
  job_version VARCHAR(255),
  context VARCHAR(50),
  origin VARCHAR(255),
  message_type VARCHAR(255),
  message VARCHAR(255),
  duration BIGINT
);

CREATE TABLE amc_logs (
  moment TIMESTAMP NOT NULL,
  pid VARCHAR(20) NOT NULL,
  root_pid VARCHAR(20),
  father_pid VARCHAR(20),
  project VARCHAR(50),
  job VARCHAR(255),
  context VARCHAR(50),
  priority INTEGER,
  type VARCHAR(255),
  origin VARCHAR(255),
  message TEXT,
  code INTEGER
);

CREATE TABLE amc_meters (
  moment TIMESTAMP NOT NULL,
  pid VARCHAR(20) NOT NULL,
  father_pid VARCHAR(20),
  root_pid VARCHAR(20),
  system_pid BIGINT,
  project VARCHAR(50),
  job VARCHAR(255),
  job_repository_id VARCHAR(255),
  job_version VARCHAR(255),
  context VARCHAR(50),
  origin VARCHAR(255),
  label VARCHAR(255),
  count INTEGER,
  reference INTEGER,
  thresholds VARCHAR(255)
);

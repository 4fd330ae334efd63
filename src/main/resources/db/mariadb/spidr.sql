-- SPIDR database of published scalings, as the viewer's SPIDR queries read it
-- (CyvaVo.QueryDialog, QueryBuilder, SourcesList, SPIDRConnect.readScalingFromSPIDR).
DROP DATABASE IF EXISTS spidr;
CREATE DATABASE spidr;
USE spidr;

-- stations: URSI code, station number, name, and the constants of an SAO group 1
CREATE TABLE stations (
  stn           VARCHAR(5)  NOT NULL PRIMARY KEY,
  umlID         INT,
  stnName       VARCHAR(60),
  gyroFrequency DOUBLE,
  dipAngle      DOUBLE,
  lat           DOUBLE,
  lon           DOUBLE
);

-- saoData: the text of one SAO group (grp) of a record, its lines joined (all but the last
-- 120 characters long, as SPIDRConnect splits them again), with its item count (Ndata)
CREATE TABLE saoData (
  stn      VARCHAR(5) NOT NULL,
  obsTime  DATETIME   NOT NULL,
  grp      INT        NOT NULL,
  Ndata    INT        NOT NULL,
  saodata  BLOB,
  PRIMARY KEY (stn, obsTime, grp)
);

-- ursi: the scaled characteristics and their place (saoID) in SAO group 4
CREATE TABLE ursi (
  ursi        VARCHAR(2) NOT NULL PRIMARY KEY,
  name        VARCHAR(10),
  saoID       INT,
  saoName     VARCHAR(10),
  dimension   VARCHAR(10),
  factor      DOUBLE,
  layer       VARCHAR(5),
  description VARCHAR(80)
);

-- idata: one day of one characteristic at a station, 7 bytes an observation in obs
CREATE TABLE idata (
  stn         VARCHAR(5) NOT NULL,
  obsdate     DATE       NOT NULL,
  ursi        VARCHAR(2) NOT NULL,
  obs         BLOB,
  Nobs        INT,
  `offset`    INT,
  scaleFactor DOUBLE,
  PRIMARY KEY (stn, obsdate, ursi)
);

-- guest reads (the connection check of SPIDRConnect); spidr loads the records
CREATE OR REPLACE USER 'guest'@'localhost' IDENTIFIED BY 'ReadOnly';
CREATE OR REPLACE USER 'guest'@'%' IDENTIFIED BY 'ReadOnly';
GRANT SELECT ON spidr.* TO 'guest'@'localhost', 'guest'@'%';
CREATE OR REPLACE USER 'spidr'@'localhost' IDENTIFIED BY 'spidr';
CREATE OR REPLACE USER 'spidr'@'%' IDENTIFIED BY 'spidr';
GRANT SELECT, INSERT, DELETE ON spidr.* TO 'spidr'@'localhost', 'spidr'@'%';

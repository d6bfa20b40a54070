-- cpc's ERP tables that its cron tasks read (the DMRDBSA schema), as columns the code names: the DB2Driver
-- stand-in makes those a database lacks when it opens it.
create schema if not exists DMRDBSA;
-- warehouses: division, warehouse number and name (CustStoreRoomCronTask)
create table if not exists DMRDBSA.DMM_TBB06 (TBB06_DIV varchar(4), TBB06_WH_NO varchar(6), TBB06_WH_NAME varchar(60));
-- materials: the number's three parts, Chinese and English names, specification, unit, audit date (ROC yyyMMdd)
create table if not exists DMRDBSA.DMM_TBM00 (M00_MAT_NO_1 varchar(4), M00_MAT_NO_2 varchar(4), M00_MAT_NO_3 varchar(6),
  M00_CHI_NAME varchar(60), M00_ENG_NAME varchar(60), M00_SPEC varchar(100), M00_UNIT varchar(6), M00_AUDIT_DT decimal(7));
-- balances of a material at a warehouse: quantity, amount, date of the last transaction (ROC yyyMMdd)
create table if not exists DMRDBSA.DMM_TBM06 (M06_DIV varchar(4), M06_WH_NO varchar(6), M06_MAT_NO_1 varchar(4),
  M06_MAT_NO_2 varchar(4), M06_MAT_NO_3 varchar(6), M06_WH_QTY decimal(15,2), M06_WH_AMT decimal(15,2), M06_RCN_TRN_DT decimal(7));

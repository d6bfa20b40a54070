-- The outside systems' tables and views that the custom applications (fpcc) read or write, as
-- columns the code names: the TdsDriver stand-in makes those a database lacks when it opens it.
-- The work permit system: permit applications.
create table if not exists T6NLU111 (VhNo varchar(12), AplCo varchar(12), AplDp varchar(12), AplPesIdno varchar(30),
  FilPes varchar(62), AplDatTm varchar(20), FilSts varchar(1), CasKd varchar(1), CnstSite varchar(20), EgNm varchar(100),
  EgNo varchar(20), JbCont varchar(100), POdCnstDat1 varchar(7), POdCnstTm1 varchar(6), POdCnstDat2 varchar(7),
  POdCnstTm2 varchar(6), TkVnd varchar(100), CnstNum varchar(10), TkVndId varchar(12), OpIt varchar(100));
-- MIS: engineering transactions, their management costs and materials, purchases under warranty.
create table if not exists V1MICP50 (CO varchar(2), EGNO varchar(20), TRNDAT varchar(8));
create table if not exists V6MILE21 (EGNO varchar(20), WMTMGTF decimal(15,2), WGMGTF decimal(15,2));
create table if not exists V6MILE22 (EGNO varchar(20), MTNO varchar(30), EGM varchar(2), ALTCNT integer, UP decimal(15,2));
create table if not exists W61KPMOC (PRTDAT varchar(7), CO varchar(2), PURNO varchar(20), LNO varchar(10), IT varchar(10),
  PURDP varchar(12), PUREMP varchar(30), VERYDAT varchar(7), PURID varchar(20), PMFCT varchar(100), MEPHMAT varchar(100),
  GUATRM varchar(20), MNTCO varchar(12), MNTDP1 varchar(12), MNTDP2 varchar(12), MNTDP3 varchar(12), PRWEMP varchar(30),
  DPMGR varchar(30), EQNO varchar(30), SPEC varchar(100));
-- MIS: the assets of a month (asset number, name, plant, section, hand-over date as yyymmdd of the ROC calendar).
create table if not exists W61KPM45 (YM varchar(5), CO varchar(2), DIV varchar(4), PMFCT varchar(10), PMSECT varchar(10),
  ASTNO varchar(20), ASTNM varchar(100), MNTCO varchar(2), MNTSECT varchar(10), FNHDDAT decimal(7), TXTM varchar(20));
-- MIS inventory: the stock of a material by company, unit, storeroom and engineering, which its procedure
-- YHPKGC.PCHKMT02 gives (TdsDriver.pchkmt02).
create schema if not exists YHPKGC;
create table if not exists YHPKGC.MTSTOCK (CO varchar(2), MTNO varchar(30), UN varchar(8), LOC varchar(12), EGNO varchar(20),
  QTY decimal(15,2));
create alias if not exists YHPKGC.PCHKMT02 for 'com.inet.tds.TdsDriver.pchkmt02';
-- RBI: equipment checked and not checked, lines due and checked.
create schema if not exists RBI;
create table if not exists RBI.R1_EQCHECK (R003 varchar(30), R004 varchar(100), R005 varchar(8));
create table if not exists RBI.R2_EQNOCHECK (R003 varchar(30), R004 varchar(100), R005 varchar(8));
create table if not exists RBI.RL202 (S003 varchar(30), S004 varchar(100), S007 varchar(8));
create table if not exists RBI.VLINESEIP (S003 varchar(30), S004 varchar(100), S007 varchar(8));
-- RCM: the tasks of a tag.
create table if not exists V_ALL_RCM (Tagnumber varchar(30), FMName varchar(100), TaskType varchar(30),
  TaskDescription varchar(254), RWCode varchar(30), Frequency varchar(30), POC varchar(30), AnnPOC varchar(30),
  AnnualFactor varchar(30), AssetGroup varchar(30));
create table if not exists V_ALL_RCM_E_MA (Tagnumber varchar(30), Name varchar(100), FMName varchar(100),
  TaskType varchar(30), TaskDescription varchar(254), RWCode varchar(30), CAResult varchar(100),
  RCMAnalysisID varchar(30), Status varchar(20));
-- The abnormal-case system: its notes of a service request.
create schema if not exists dbo;
create table if not exists dbo.v_Notes_UnNormalCase_Final (srnum varchar(20), what varchar(254), hfqclass varchar(20),
  holdhour varchar(20), slowrate varchar(20), unitloss varchar(20), env_level varchar(20), safe_level varchar(20),
  RN2 varchar(20));
-- The maintenance database's tables that the MIS SQL joins through its own connection (at the
-- customer one database holds both): linked to the host's database (${host}).
create linked table if not exists F_ENGINEERING('', '${host}', 'sa', '', 'F_ENGINEERING') readonly;
-- and under the schema MAXIMO, where the SQL names it so (F_WORKTYPE is a table of fpcc's host only: linked by force)
create schema if not exists MAXIMO;
create force linked table if not exists MAXIMO.ASSET('', '${host}', 'sa', '', 'ASSET') readonly;
create force linked table if not exists MAXIMO.WORKORDER('', '${host}', 'sa', '', 'WORKORDER') readonly;
create force linked table if not exists MAXIMO.F_WORKTYPE('', '${host}', 'sa', '', 'F_WORKTYPE') readonly;
create force linked table if not exists MAXIMO.LOCATIONMETER('', '${host}', 'sa', '', 'LOCATIONMETER') readonly;
create force linked table if not exists MAXIMO.METER('', '${host}', 'sa', '', 'METER') readonly;

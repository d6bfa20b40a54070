-- The PI server's tables that cpc's location meter cron task reads: the JdbcOdbcDriver stand-in makes
-- them when it opens the database. PI's SQL names the column VALUE and the time function DATE.
set non_keywords value;
create alias if not exists DATE for "${date}";
-- the values stored per tag and time
create table if not exists PIARCHIVE (TAG varchar(80), TIME timestamp, VALUE double);
-- each tag's value at DATE('*'): the last value stored at or before now
create view if not exists PICOMP (TAG, TIME, VALUE) as select a.TAG, DATE('*'), a.VALUE from PIARCHIVE a
  where a.TIME = (select max(b.TIME) from PIARCHIVE b where b.TAG = a.TAG and b.TIME <= DATE('*'));

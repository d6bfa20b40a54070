/* Navutil sample: a table of parts, each with its suppliers as a chapter */
create table parts (id int primary key, name varchar(20), weight decimal(6,2), suppliers varchar(12) array);
insert into parts values (1, 'bolt', 0.25, ARRAY['Acme', 'Bolton']);
insert into parts values (2, 'washer', 0.05, ARRAY['Acme']);
insert into parts values (3, 'nut', null, ARRAY[]);
select id, name, weight from parts order by id;
select * from parts where id < 3 order by id;
LIST TABLES;

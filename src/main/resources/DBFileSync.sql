-- The one table of DBFileSync (PostgreSQL): each row is one file of one product.
create table DBFileSync (
	Product_Name varchar(255),
	Key_Name varchar(255),
	File_Content bytea
);

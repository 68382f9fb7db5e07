-- Food database of Nutrihelper, version 3 (SQLiteHelper.DB_FILENAME).
-- The build runs this script with sqlite3 into assets/Nutrihelper_v3.sqlite, which the app
-- copies on first launch. Numbers are declared numeric: the app binds them as strings.
-- Foods: values per 100 g from the Brazilian food composition table (TACO, 4th edition).
-- Daily values: reference intakes of ANVISA RDC 360/2003 (2000 kcal diet).
-- Activities: kcal per minute for 70 kg, from the Compendium of Physical Activities METs
-- (kcal/min = MET x 3.5 x 70 / 200).

begin;

create table alimento (
    alimento_id integer not null primary key,
    nome varchar(255) not null,
    nome_normalizado varchar(255) not null
);

create table medidas (
    medida_id integer not null primary key,
    nome varchar(80) not null
);

create table alimento_medida (
    alimento_medida_id integer not null primary key,
    alimento_id integer not null references alimento(alimento_id),
    medida_id integer not null references medidas(medida_id),
    selecionado numeric not null default 0
);

create table nutrientes (
    nutriente_id integer not null primary key,
    nome varchar(80) not null
);

-- valor and valor_diario (% of the daily value) are for 100 units of the measure.
create table alimento_informacao_nutricional (
    alimento_medida_id integer not null references alimento_medida(alimento_medida_id),
    nutriente_id integer not null references nutrientes(nutriente_id),
    valor numeric not null,
    valor_diario numeric,
    unidade_medida varchar(10) not null,
    primary key (alimento_medida_id, nutriente_id)
);

create table imc (
    imc_id integer not null primary key,
    valor_inicial numeric not null,
    valor_final numeric not null,
    mensagem varchar(255) not null,
    cor varchar(6) not null
);

create table imc_historico (
    imc_id integer not null references imc(imc_id),
    datahora numeric not null,
    valor numeric not null,
    peso numeric not null,
    altura numeric not null
);

create table atividades (
    atividade_id integer not null primary key,
    descricao varchar(255) not null,
    caloria numeric not null
);

-- nome_normalizado is nome in lower case without accents.
insert into alimento (alimento_id, nome, nome_normalizado)
    select column1, column2, lower(replace(replace(replace(replace(replace(
        column2, 'ã', 'a'), 'ç', 'c'), 'ê', 'e'), 'á', 'a'), 'é', 'e'))
    from (values
        (1, 'Arroz branco cozido'),
        (2, 'Feijão carioca cozido'),
        (3, 'Banana prata'),
        (4, 'Maçã fuji com casca'),
        (5, 'Pão francês'),
        (6, 'Ovo de galinha cozido'),
        (7, 'Leite de vaca integral'),
        (8, 'Peito de frango grelhado sem pele'),
        (9, 'Batata inglesa cozida'),
        (10, 'Queijo minas frescal'));

-- gramas: grams in one unit of the measure; used only to derive the nutrient rows below.
create temp table peso_medida (medida_id integer primary key, nome varchar(80), gramas numeric);
insert into peso_medida values
    (1, 'Grama (g)', 1),
    (2, 'Colher de sopa cheia (25 g)', 25),
    (3, 'Concha média (80 g)', 80),
    (4, 'Unidade média (55 g)', 55),
    (5, 'Unidade média (130 g)', 130),
    (6, 'Unidade (50 g)', 50),
    (7, 'Unidade grande (50 g)', 50),
    (8, 'Copo americano (190 ml)', 190),
    (9, 'Filé médio (100 g)', 100),
    (10, 'Unidade média (140 g)', 140),
    (11, 'Fatia média (30 g)', 30);
insert into medidas select medida_id, nome from peso_medida;

-- Every food has grams and one household measure, the household one preselected.
insert into alimento_medida (alimento_medida_id, alimento_id, medida_id, selecionado)
    select alimento_id * 2 - 1, alimento_id, 1, 0 from alimento;
insert into alimento_medida (alimento_medida_id, alimento_id, medida_id, selecionado)
    select alimento_id * 2, alimento_id, alimento_id + 1, 1 from alimento;

create temp table referencia (nutriente_id integer primary key, nome varchar(80), unidade varchar(10), valor_diario numeric);
insert into referencia values
    (1, 'Valor energético', 'kcal', 2000),
    (2, 'Carboidratos', 'g', 300),
    (3, 'Proteínas', 'g', 75),
    (4, 'Gorduras totais', 'g', 55),
    (5, 'Fibra alimentar', 'g', 25),
    (6, 'Sódio', 'mg', 2400);
insert into nutrientes select nutriente_id, nome from referencia;

-- Per 100 g: energy, carbohydrates, proteins, total fat, fibre, sodium.
create temp table composicao (alimento_id integer, nutriente_id integer, por_100g numeric);
insert into composicao
    select a.id, r.nutriente_id, case r.nutriente_id when 1 then a.kcal when 2 then a.carb when 3 then a.prot
        when 4 then a.gord when 5 then a.fibra else a.sodio end
    from referencia as r, (
        select 1 as id, 128 as kcal, 28.1 as carb, 2.5 as prot, 0.2 as gord, 1.6 as fibra, 1 as sodio
        union all select 2, 76, 13.6, 4.8, 0.5, 8.5, 2
        union all select 3, 98, 26.0, 1.3, 0.1, 2.0, 0
        union all select 4, 56, 15.2, 0.3, 0.0, 1.3, 0
        union all select 5, 300, 58.6, 8.0, 3.1, 2.3, 648
        union all select 6, 146, 0.6, 13.3, 9.5, 0.0, 146
        union all select 7, 61, 4.3, 2.9, 3.2, 0.0, 64
        union all select 8, 159, 0.0, 32.0, 2.5, 0.0, 50
        union all select 9, 52, 11.9, 1.2, 0.0, 1.3, 2
        union all select 10, 264, 3.2, 17.4, 20.2, 0.0, 31
    ) as a;

insert into alimento_informacao_nutricional
    select am.alimento_medida_id, c.nutriente_id, round(c.por_100g * pm.gramas, 2),
        round(c.por_100g * pm.gramas * 100 / r.valor_diario, 2), r.unidade
    from alimento_medida as am
    inner join temp.peso_medida as pm using(medida_id)
    inner join temp.composicao as c using(alimento_id)
    inner join temp.referencia as r using(nutriente_id);

-- WHO BMI bands; cor is readable on the light background of the BMI screen.
insert into imc values
    (1, 0, 18.49, 'Abaixo do peso: procure um nutricionista.', '1D4ED8'),
    (2, 18.5, 24.99, 'Peso normal: continue assim!', '15803D'),
    (3, 25, 29.99, 'Sobrepeso: atenção à alimentação.', 'B45309'),
    (4, 30, 34.99, 'Obesidade grau I.', 'C2410C'),
    (5, 35, 39.99, 'Obesidade grau II (severa).', 'B91C1C'),
    (6, 40, 999.99, 'Obesidade grau III (mórbida).', '7F1D1D');

insert into atividades values
    (1, 'Caminhada (5 km/h)', 4.3),
    (2, 'Corrida (10 km/h)', 12.0),
    (3, 'Ciclismo (20 km/h)', 9.8),
    (4, 'Natação moderada', 7.1),
    (5, 'Futebol recreativo', 8.6),
    (6, 'Musculação', 4.3),
    (7, 'Dança aeróbica', 8.9),
    (8, 'Yoga', 3.1),
    (9, 'Pular corda', 14.5);

commit;

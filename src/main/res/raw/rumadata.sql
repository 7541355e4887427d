-- Ruma local database schema (R.raw.rumadata), read by LogInSoap and DownloadDataSoap, which split it on semicolons
CREATE TABLE IF NOT EXISTS ADVCOW (
    FarmNumber TEXT, AnimalId INTEGER, Totalfeed1 REAL, Totalfeed2 REAL, Totalfeed3 REAL,
    FeedFixedkg1 REAL, FeedFixedkg2 REAL, FeedFixedkg3 REAL
);

CREATE TABLE IF NOT EXISTS ANALYSE (
    FarmNumber TEXT, AniId INTEGER, AnaMilkDate TEXT, AnaKgMilk REAL, AnaKgMilk305 INTEGER,
    AnaCummulatedKg INTEGER, AnaPercFat REAL, AnaPercFat305 REAL, AnaCummulatedPercFat REAL,
    AnaPercProtein REAL, AnaPercProtein305 REAL, AnaCummulatedPercProtein REAL, AnaBSKValue REAL,
    AnaLactose REAL, AnaLactationValue INTEGER, AnaMilkCellcount REAL, AnaNettIncome INTEGER,
    AnaUrea REAL
);

CREATE TABLE IF NOT EXISTS ANIMAL (
    FarmNumber TEXT, Program INTEGER, AniId INTEGER, AniCategory INTEGER, AniWorkNumber TEXT,
    AniLifeNumber TEXT, AniCountryCode TEXT, AniAlternateNumber TEXT, AniBirthDate TEXT,
    AniSex INTEGER, AniNling INTEGER, AniName TEXT, AniIdFather INTEGER, AniIdMother INTEGER,
    AniIdRaisedBy INTEGER, RaisedBy INTEGER, HcoId INTEGER, AniScrapie INTEGER, AniTripleA INTEGER,
    MotherCountryCode TEXT, MotherLifeNumber TEXT, MotherWorkNumber TEXT, MotherName TEXT,
    ThrId INTEGER
);

CREATE TABLE IF NOT EXISTS Animedi (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, TreatDate TEXT
);

CREATE TABLE IF NOT EXISTS appointm (
    AppId INTEGER, AppContactDate TEXT, AppContactPerson TEXT, AppContactMemo TEXT,
    AppAfgewerktDatum TEXT
);

CREATE TABLE IF NOT EXISTS Artikel (
    ArtId INTEGER, ArtNumber TEXT, ArtNaam1 TEXT, ArtNaam2 TEXT, Admisnumber INTEGER
);

CREATE TABLE IF NOT EXISTS ATTINST (
    Internalnr INTEGER, Sortering INTEGER, DgnTocht1 INTEGER, Dgn21Dagen1 INTEGER,
    Dgn21Dagen2 INTEGER, DgnDracht1 INTEGER, DgnDracht2 INTEGER, DgnDroog1 INTEGER,
    DgnAfkalven1 INTEGER, DgnBehandeling1 INTEGER, DgnWachttijd1 INTEGER, DgnWachttijd2 INTEGER,
    DgnBekappen1 INTEGER, DgnBekappen2 INTEGER, DgnBekappen2eKeer INTEGER, DgnNuka1 INTEGER,
    DgnNuka2 INTEGER, DgnSpenen1 INTEGER, DgnSpenen2 INTEGER
);

CREATE TABLE IF NOT EXISTS Bedrijf (
    FarmId INTEGER, UBNid INTEGER, Programid INTEGER, Omschrijving TEXT
);

CREATE TABLE IF NOT EXISTS BIRTH (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, CalfId INTEGER, BirNumber INTEGER,
    BornDead INTEGER, Nling INTEGER, CalfAniSex INTEGER, CalfWeight REAL, BirthCourse INTEGER,
    MeatScore INTEGER, Specialties INTEGER
);

CREATE TABLE IF NOT EXISTS BULLS (
    FarmNumber TEXT, AniId INTEGER, BullAINumber TEXT, BullName TEXT, BullShortName TEXT,
    BullCountrycode TEXT, BullLifeNumber TEXT, BullBirthDate TEXT, BullCountry TEXT,
    BullPreference INTEGER, BullMixed INTEGER DEFAULT 0, BullFatherLifenr TEXT, BullFatherCountryCode TEXT,
    BullMotherLifenr TEXT, BullMotherCountryCode TEXT
);

CREATE TABLE IF NOT EXISTS BUYING (
    FarmNumber TEXT, AniId INTEGER, MovId INTEGER, PurPrice REAL, PurKind INTEGER,
    PurTransporter INTEGER, PurAniState INTEGER, PurSupplierRisk INTEGER, PurOwnRisk INTEGER
);

CREATE TABLE IF NOT EXISTS DISEASE (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, DisMainCode INTEGER, DisSubCode INTEGER,
    DisRightFront INTEGER, DisRightBack INTEGER, DisLeftFront INTEGER, DisLeftBack INTEGER
);

CREATE TABLE IF NOT EXISTS DRYOFF (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, TreatmentId INTEGER
);

CREATE TABLE IF NOT EXISTS Dryoffdays (
    LactationNr INTEGER, BCS REAL, Days INTEGER
);

CREATE TABLE IF NOT EXISTS EMM (
    EventId INTEGER, EveDate TEXT, AniId INTEGER, FlesNr TEXT, Liters REAL
);

CREATE TABLE IF NOT EXISTS EVENT (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, EveKind INTEGER, EveDate TEXT,
    EveOrder INTEGER, EveComment TEXT, ThirdId INTEGER, RemId INTEGER, EveMutationDate TEXT
);

CREATE TABLE IF NOT EXISTS FEEDSTC3 (
    Program INTEGER, FarmNumber TEXT, StockId INTEGER, FeedStockId INTEGER, FSQuantity REAL,
    FSStorage INTEGER, FSFeedCode INTEGER, FSFeedKind INTEGER, FSFeedUnit INTEGER
);

CREATE TABLE IF NOT EXISTS FSTOCK (
    Program INTEGER, FarmNumber TEXT, StockId INTEGER, StoKind INTEGER, StoDate TEXT, StoTime TEXT
);

CREATE TABLE IF NOT EXISTS GESTATIO (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, GesStatus INTEGER, GesDaysPregnant INTEGER,
    GesExpAmountBorn INTEGER, ScanMinuten INTEGER, Voorrij INTEGER
);

CREATE TABLE IF NOT EXISTS Groups (
    GroupId INTEGER, Groupname TEXT, GroupKind INTEGER, WeightCurve INTEGER
);

CREATE TABLE IF NOT EXISTS GRZTOGTH (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, AniIdFather INTEGER, EndDate TEXT,
    ReportDate TEXT, GrzBlockColor TEXT
);

CREATE TABLE IF NOT EXISTS INDFEED (
    AniId INTEGER, KgFeedTarget1 REAL, KgFeedTarget2 REAL, KgFeedTarget3 REAL, KgFeedPresent1 REAL,
    KgFeedPresent2 REAL, KgFeedPresent3 REAL
);

CREATE TABLE IF NOT EXISTS INHEAT (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER
);

CREATE TABLE IF NOT EXISTS INSEMIN (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, AniIdFather INTEGER, InsKind INTEGER,
    InsAmount REAL, InsChargeNumber TEXT, InsPayedReInsem INTEGER, InsFromOwnTank INTEGER,
    InsReservedSemen INTEGER, InsSexed INTEGER, Inseminatornr INTEGER, ReportDate TEXT
);

CREATE TABLE IF NOT EXISTS LABELS (
    LabId INTEGER, LabKind INTEGER, LabCountry INTEGER, LabLabel TEXT
);

CREATE TABLE IF NOT EXISTS lifenr (
    LifId INTEGER, FarmNumber TEXT, Program INTEGER, LifCountrycode TEXT, LifLifenr TEXT,
    LifSort INTEGER
);

CREATE TABLE IF NOT EXISTS LIFENRST (
    LifId INTEGER, FarmNumber TEXT, Program INTEGER, LifStocknr INTEGER, LifAniKind INTEGER,
    LifSequenceMale INTEGER, LifSequenceFemale INTEGER
);

CREATE TABLE IF NOT EXISTS LOSS (
    FarmNumber TEXT, AniId INTEGER, MovId INTEGER, LosWeight REAL, LosReason INTEGER,
    LosDiseaseId INTEGER, LosDiseasesubId INTEGER
);

CREATE TABLE IF NOT EXISTS Medicine (
    MedId INTEGER, MedName TEXT, MedActiveProduct TEXT, MedCode TEXT, MedDaysWaitingMilk INTEGER,
    MedDaysWaitingMeat INTEGER, MedDaysTreat INTEGER, MedHoursRepeat INTEGER, MedUnit INTEGER,
    MedUnitVolume INTEGER, MedApply INTEGER, MedPreference INTEGER, MedAmountPerXKg REAL,
    MedKgAliveWeight REAL, MedCurrencyEuro INTEGER, MedReg INTEGER, MedMP3file TEXT,
    MedBatchNumber TEXT
);

CREATE TABLE IF NOT EXISTS medplanm (
    Internalnr INTEGER, FarmNumber TEXT, PlanOmschrijving TEXT
);

CREATE TABLE IF NOT EXISTS MedStock (
    MedStockId INTEGER, FarmNumber TEXT, MSDate TEXT, MSMedId INTEGER, MSQuantity REAL,
    MSBatchNumber TEXT
);

CREATE TABLE IF NOT EXISTS MOVEMENT (
    FarmNumber TEXT, AniId INTEGER, MovId INTEGER, MovDate TEXT, MovKind INTEGER, MovOrder INTEGER,
    ThrId INTEGER, Groupnr INTEGER, MovThirdExecutive INTEGER
);

CREATE TABLE IF NOT EXISTS OORMBEST (
    Internalnr INTEGER, FarmNumber TEXT, Program INTEGER, Land TEXT, Levnr TEXT, Fabrikant TEXT,
    Formaat TEXT, Besteldatum TEXT, BestelTijd TEXT, Leverancier TEXT, Status INTEGER
);

CREATE TABLE IF NOT EXISTS Orders (
    OrdOrderId INTEGER, Admisnumber INTEGER, OrdOrderSoort INTEGER, OrdOrderNumber INTEGER,
    OrdOrderDate TEXT, OrdUBN TEXT
);

CREATE TABLE IF NOT EXISTS OrdRegel (
    OrdOrderId INTEGER, OrdOrdervolgnummer INTEGER, Admisnumber INTEGER, OrdAantal INTEGER,
    OrdArtikelId INTEGER, OrdArtikelprijs REAL, OrdDatum TEXT, OrdMemo TEXT
);

CREATE TABLE IF NOT EXISTS PLACE (
    FarmNumber TEXT, AniId INTEGER, MovId INTEGER, CageNr TEXT, Groupnr INTEGER
);

CREATE TABLE IF NOT EXISTS Remark (
    RemId INTEGER, LabKind INTEGER, LabId INTEGER, RemLabel TEXT
);

CREATE TABLE IF NOT EXISTS RESTFEED (
    AniId INTEGER, RestFeed1 REAL, RestFeed2 REAL, RestFeed3 REAL
);

CREATE TABLE IF NOT EXISTS sale (
    FarmNumber TEXT, AniId INTEGER, MovId INTEGER, SalPrice REAL, SalReason INTEGER,
    SalTransporter INTEGER, SalTransporterID INTEGER, SalType INTEGER
);

CREATE TABLE IF NOT EXISTS Score (
    AniId INTEGER, ScCondition REAL
);

CREATE TABLE IF NOT EXISTS sleutels (
    sleutel TEXT
);

CREATE TABLE IF NOT EXISTS Status (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, Status INTEGER
);

CREATE TABLE IF NOT EXISTS storage (
    FarmNumber TEXT, Program INTEGER, InternalSilonr INTEGER, Silonr INTEGER, Omschrijving TEXT,
    Capaciteit INTEGER
);

CREATE TABLE IF NOT EXISTS Third (
    ThrId INTEGER PRIMARY KEY AUTOINCREMENT, ThrFarmNumber TEXT, ThrFirstName TEXT,
    ThrSecondName TEXT, ThrCompanyName TEXT, ThrStreet1 TEXT, ThrZipCode TEXT, ThrCity TEXT,
    ThrCountry TEXT, ThrPhoneNumber TEXT, ThrMobileNumber TEXT, ThrFaxNumber TEXT, ThrEmail TEXT,
    ThrBankAccount TEXT, ThrClientNumber TEXT, ThrExt TEXT, ThrInseminatorNr TEXT,
    ThrPreference INTEGER
);

CREATE TABLE IF NOT EXISTS thirdkin (
    ThrId INTEGER, ThkDescriptionId INTEGER, ThkSelectedKind INTEGER
);

CREATE TABLE IF NOT EXISTS Treatment (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER, MedId INTEGER, TreKind INTEGER,
    TreQuantity REAL, TreMedApply INTEGER, TreMedDaysTreat INTEGER, TreMedplannr INTEGER,
    TreGroupTreat INTEGER, TreDaysWaitingMilk INTEGER, TreDaysWaitingMeat INTEGER,
    TreDiseaseId INTEGER, DisMainCode INTEGER, DisSubCode INTEGER, TreMedUnit INTEGER,
    TreMedUnitVolume INTEGER
);

CREATE TABLE IF NOT EXISTS UBN (
    UBNid INTEGER, Bedrijfsnummer TEXT, Bedrijfsnaam TEXT
);

CREATE TABLE IF NOT EXISTS voeders (
    codefeed INTEGER, feedname TEXT
);

CREATE TABLE IF NOT EXISTS WaardenUbn (
    FarmNumber TEXT, Key TEXT, Value TEXT
);

CREATE TABLE IF NOT EXISTS WEAN (
    FarmNumber TEXT, AniId INTEGER, EventId INTEGER
);

CREATE TABLE IF NOT EXISTS WGCURVE (
    Curvenr INTEGER, description TEXT, selected INTEGER
);

CREATE TABLE IF NOT EXISTS WGCURVED (
    CurveNr INTEGER, Day INTEGER, WeightKg REAL
);
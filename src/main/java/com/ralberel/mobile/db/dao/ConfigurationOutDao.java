/*
 * Stores a received ConfigurationOut and the lists it carries in the local ORMLite database, reads
 * it back, and empties the related tables when the configuration with id 1 is deleted.
 * saveConfiguration runs one callBatchTasks callable that upserts the root row, then, for each
 * non-null list, passes the list to BatchHelper.deleteInBatches and inserts every element with its
 * child rows written first. Each category also gets a native insert into the fts_category
 * full-text table under the category's rowid. deleteById and delete share
 * clearConfigurationTables. getConfiguration returns the last stored row, or null.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.AdvertDepartment;
import com.ralberel.mobile.data.BranchObject;
import com.ralberel.mobile.data.CategoryConnection;
import com.ralberel.mobile.data.CategoryConnectionXRef;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CategoryOfflineStatus;
import com.ralberel.mobile.data.CategoryViewDefinition;
import com.ralberel.mobile.data.CityId;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ConfigurationOut;
import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ObjectViewDefinition;
import com.ralberel.mobile.data.ServiceGroupObject;
import com.ralberel.mobile.data.ServicePropertyObject;
import com.ralberel.mobile.data.ShowTimeObject;
import com.ralberel.mobile.db.BatchHelper;
import com.ralberel.mobile.db.CreateOrUpdateReport;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.SearchTokenizer;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Data Access Object for {@link ConfigurationOut} entity.
 * </p>
 *
 */
public class ConfigurationOutDao extends BaseDaoImpl<ConfigurationOut, Long> {

    /**
     * Shared by the outer methods and by the anonymous callable inside saveConfiguration.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationOutDao.class);

    /**
     * Each constructor only passes its arguments to the matching BaseDaoImpl constructor; no extra
     * state is added.
     */
    public ConfigurationOutDao(ConnectionSource connectionSource, Class<ConfigurationOut> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * No connection source is given here, so BaseDaoImpl needs one set and initialized before this
     * DAO can run queries.
     */
    public ConfigurationOutDao(Class<ConfigurationOut> dataClass) throws SQLException {
        super(dataClass);
    }

    public ConfigurationOutDao(ConnectionSource connectionSource, DatabaseTableConfig<ConfigurationOut> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Save all configuration objects into the database. Objects are:
     * <ul>
     *     <li>{@link ConfigurationOut}</li>
     *     <li>{@link CategoryObject}</li>
     *     <li>{@link CityObject}</li>
     *     <li>{@link ServiceGroupObject}</li>
     *     <li>{@link ServicePropertyObject}</li>
     *     <li>{@link AdvertDepartment}</li>
     *     <li>{@link CategoryViewDefinition}</li>
     *     <li>{@link ObjectViewDefinition}</li>
     *     <li>{@link BranchObject}</li>
     *     <li>{@link ShowTimeObject}</li>
     * </ul>
     * <p>Object fields that are null are skipped and only logged.
     *
     * @param configurationOut Configuration to save.
     *
     */
    public void saveConfiguration(final ConfigurationOut configurationOut) {
        // callBatchTasks runs the whole callable as one ORMLite batch on this DAO's connection
        // source; any SQLException thrown inside it reaches the catch below.
        try {
            callBatchTasks(new Callable<Object>() {

                @Override
                public Object call() throws SQLException {

                    // Start time for the duration logged at the end of the callable.
                    long startSavingTs = System.currentTimeMillis();

                    // Saving the configuration
                    CreateOrUpdateStatus status = createOrUpdate(configurationOut);
                    // The report wraps the create-or-update status only so it can be logged at
                    // trace level.
                    CreateOrUpdateReport report = new CreateOrUpdateReport(status);
                    LOGGER.trace("Configuration save performed, status: {}", report.toString());

                    ConnectionSource cs = getConnectionSource();
                    // This raw connection serves only the two native statements per category:
                    // reading MAX(rowid) and inserting the full-text row, neither of which has a
                    // DAO.
                    DatabaseConnection connection = cs.getReadWriteConnection();

                    // DAOs are fetched from DaoManager on every save; the typed assignments, such
                    // as CategoryObjectDao, require each entity class to be mapped to that DAO
                    // class, or the assignment fails with a ClassCastException.
                    Dao<CityId, Long> cityIdDao = DaoManager.createDao(cs, CityId.class);
                    Dao<LocalizationBundle, Long> localizationDao = DaoManager.createDao(cs, LocalizationBundle.class);
                    CategoryObjectDao categoryObjectDao = DaoManager.createDao(cs, CategoryObject.class);
                    CityObjectDao cityObjectDao = DaoManager.createDao(cs, CityObject.class);
                    ServiceGroupObjectDao serviceGroupObjectDao = DaoManager.createDao(cs, ServiceGroupObject.class);
                    ServicePropertyObjectDao servicePropertyObjectDao = DaoManager.createDao(cs, ServicePropertyObject.class);
                    CategoryOfflineStatusDao categoryOfflineStatusDao = DaoManager.createDao(cs, CategoryOfflineStatus.class);

                    BranchObjectDao branchObjectDao = DaoManager.createDao(cs, BranchObject.class);

                    Dao<CategoryViewDefinition, Long> categoryViewDefinitionDao = DaoManager.createDao(cs, CategoryViewDefinition.class);
                    Dao<ObjectViewDefinition, Long> objectViewDefinitionDao = DaoManager.createDao(cs, ObjectViewDefinition.class);
                    Dao<CategoryConnection, Long> categoryConnectionDao = DaoManager.createDao(cs, CategoryConnection.class);
                    Dao<CategoryConnectionXRef, Long> categoryConnectionXRefDao = DaoManager.createDao(cs, CategoryConnectionXRef.class);
                    Dao<ShowTimeObject, Long> showTimeObjectDao = DaoManager.createDao(cs, ShowTimeObject.class);
                    Dao<MediaUnit, Long> mediaUnitDao = DaoManager.createDao(cs, MediaUnit.class);

                    // Categories
                    if (configurationOut.categories != null) {

                        // Elements are later inserted with create, not createOrUpdate, so the
                        // incoming categories go through deleteInBatches before any of them is
                        // written.
                        BatchHelper.deleteInBatches(categoryObjectDao, configurationOut.categories);

                        // For each category, rows it refers to (city ids, connections, media
                        // units, localization bundles) are written before the category row itself.
                        for (CategoryObject category : configurationOut.categories) {
                            if (category.cities != null) {
                                for (CityId city : category.cities) {
                                    cityIdDao.create(city);
                                }
                            }

                            if (category.categoryconnections != null) {
                                for (CategoryConnection categoryConnection : category.categoryconnections) {
                                    // Unlike the other children, connections use createOrUpdate,
                                    // which updates a row whose id is already stored instead of
                                    // inserting it again; a new CategoryConnectionXRef is created
                                    // each time to link this category to the connection.
                                    categoryConnectionDao.createOrUpdate(categoryConnection);
                                    CategoryConnectionXRef cxr = new CategoryConnectionXRef();
                                    cxr.category = category;
                                    cxr.connection = categoryConnection;
                                    categoryConnectionXRefDao.create(cxr);
                                }
                            }

                            if (category.mediaunits != null) {
                                for (MediaUnit mediaUnit : category.mediaunits) {
                                    mediaUnitDao.create(mediaUnit);
                                }
                            }

                            // The name bundle is created with no null check and is dereferenced
                            // again below, so every category must carry a name; tags and
                            // linkedname are optional.
                            localizationDao.create(category.name);
                            if (category.tags != null) {
                                localizationDao.create(category.tags);
                            }
                            if (category.linkedname != null) {
                                localizationDao.create(category.linkedname);
                            }

                            categoryObjectDao.create(category);
                            // The offline status is created only after the category row exists,
                            // from the same category object.
                            categoryOfflineStatusDao.createOfflineStatusForCategory(category);

                            // Full-text search table is filled with a native query
                            long rowId = connection.queryForLong("SELECT MAX(rowid) FROM category_object");
                            // Preparing the query
                            String nameRu;
                            // MAX(rowid) is read right after the category insert and is taken as
                            // that category's rowid. Each of the four search columns is tokenized
                            // only when its text is present; otherwise the value stays null. For
                            // example, a category with tags set but tags.en null gets tagsRu
                            // tokenized and tagsEn null.
                            if (category.name.ru != null) {
                                nameRu = SearchTokenizer.toSearchQuery(category.name.ru);
                            } else {
                                nameRu = null;
                            }
                            String nameEn;
                            if (category.name.en != null) {
                                nameEn = SearchTokenizer.toSearchQuery(category.name.en);
                            } else {
                                nameEn = null;
                            }
                            String tagsRu;
                            if (category.tags != null && category.tags.ru != null) {
                                tagsRu = SearchTokenizer.toSearchQuery(category.tags.ru);
                            } else {
                                tagsRu = null;
                            }
                            String tagsEn;
                            if (category.tags != null && category.tags.en != null) {
                                tagsEn = SearchTokenizer.toSearchQuery(category.tags.en);
                            } else {
                                tagsEn = null;
                            }

                            // Indexing the category in the full-text search table
                            String sql = String.format(Locale.US,
                                    "INSERT INTO fts_category(rowid, name_ru, name_en, tags_ru, tags_en) VALUES " +
                                            "(%d, %s, %s, %s, %s)",
                                    rowId,
                                    nameRu,
                                    nameEn,
                                    tagsRu,
                                    tagsEn);

                            // The statement is built with Locale.US so the %d rowid is formatted
                            // with plain ASCII digits; -1 is ORMLite's default result-flags value.
                            connection.executeStatement(sql, -1);
                        }
                    } else {
                        // A null list leaves the stored categories untouched, while an empty list
                        // still goes through deleteInBatches and inserts nothing.
                        LOGGER.info("No categories in configuration");
                    }

                    // Cities
                    if (configurationOut.cities != null) {

                        // Cities follow the category pattern: deleteInBatches on the incoming
                        // list, then media units and the name bundle before each city row.
                        BatchHelper.deleteInBatches(cityObjectDao, configurationOut.cities);

                        for (CityObject city : configurationOut.cities) {

                            if (city.mediaunits != null) {
                                for (MediaUnit mediaUnit : city.mediaunits) {
                                    mediaUnitDao.create(mediaUnit);
                                }
                            }

                            // The city name is created without a null check, so every city must
                            // have one.
                            localizationDao.create(city.name);

                            cityObjectDao.create(city);

                        }
                    } else {
                        LOGGER.info("No cities in configuration");
                    }

                    // Groups of services
                    if (configurationOut.groups != null) {

                        // Service groups need only their localized name written before the group
                        // row.
                        BatchHelper.deleteInBatches(serviceGroupObjectDao, configurationOut.groups);

                        for (ServiceGroupObject serviceGroupObject : configurationOut.groups) {
                            localizationDao.create(serviceGroupObject.name);
                            serviceGroupObjectDao.create(serviceGroupObject);
                        }
                    } else {
                        LOGGER.info("No groups in configuration");
                    }

                    // Properties of services
                    if (configurationOut.properties != null) {

                        // Properties follow the same pattern as groups: name bundle first, then
                        // the property row.
                        BatchHelper.deleteInBatches(servicePropertyObjectDao, configurationOut.properties);

                        for (ServicePropertyObject servicePropertyObject : configurationOut.properties) {
                            localizationDao.create(servicePropertyObject.name);
                            servicePropertyObjectDao.create(servicePropertyObject);
                        }
                    } else {
                        LOGGER.info("No properties in configuration");
                    }

                    // Advertisement department
                    if (configurationOut.advertdepartment != null) {
                        // singleton instance
                        DatabaseManager
                                .getInstance()
                                .getDatabaseHelper()
                                .getAdvertDepartmentDao()
                                .replace(configurationOut.advertdepartment);
                    } else {
                        // When present, the advert department goes through replace on the DAO from
                        // the DatabaseManager singleton's helper instead of delete-then-create;
                        // when absent, the stored one is kept.
                        LOGGER.info("No advertdepartment in configuration");
                    }

                    // Category descriptors (views)
                    if (configurationOut.catviewdefinitions != null) {

                        // Category view definitions have no localization bundle; only their media
                        // units are written before each definition row.
                        BatchHelper.deleteInBatches(categoryViewDefinitionDao, configurationOut.catviewdefinitions);

                        for (CategoryViewDefinition categoryViewDefinition : configurationOut.catviewdefinitions) {

                            if (categoryViewDefinition.mediaunits != null) {
                                for (MediaUnit mediaUnit : categoryViewDefinition.mediaunits) {
                                    mediaUnitDao.create(mediaUnit);
                                }
                            }

                            categoryViewDefinitionDao.create(categoryViewDefinition);

                        }
                    } else {
                        LOGGER.info("No catviewdefinitions in configuration");
                    }

                    // Service descriptors (views)
                    if (configurationOut.objviewdefinitions != null) {

                        // Object view definitions mirror the category view definitions above.
                        BatchHelper.deleteInBatches(objectViewDefinitionDao, configurationOut.objviewdefinitions);

                        for (ObjectViewDefinition objectViewDefinition : configurationOut.objviewdefinitions) {

                            if (objectViewDefinition.mediaunits != null) {
                                for (MediaUnit mediaUnit : objectViewDefinition.mediaunits) {
                                    mediaUnitDao.create(mediaUnit);
                                }
                            }

                            objectViewDefinitionDao.create(objectViewDefinition);

                        }
                    } else {
                        LOGGER.info("No objviewdefinitions in configuration");
                    }

                    // Branches
                    if (configurationOut.branches != null) {

                        // Branches are inserted with no child rows, through the BranchObjectDao
                        // obtained above.
                        BatchHelper.deleteInBatches(branchObjectDao, configurationOut.branches);

                        for (BranchObject branch : configurationOut.branches) {
                            branchObjectDao.create(branch);
                        }
                    } else {
                        LOGGER.info("No branches in configuration");
                    }

                    // Showtimes
                    if (configurationOut.showtimes != null) {

                        // Showtimes also have no child rows; any failing create aborts the
                        // callable and is reported as IllegalStateException.
                        BatchHelper.deleteInBatches(showTimeObjectDao, configurationOut.showtimes);

                        for (ShowTimeObject showtime : configurationOut.showtimes) {
                            showTimeObjectDao.create(showtime);
                        }
                    } else {
                        LOGGER.info("No showtimes in configuration");
                    }

                    long endSavingTs = System.currentTimeMillis();
                    // The elapsed time covers all sections, including the per-category native
                    // statements.
                    LOGGER.info("Saved configuration in {} ms", endSavingTs - startSavingTs);

                    // The callable's result is ignored by callBatchTasks' caller; null satisfies
                    // Callable<Object>.
                    return null;
                }
            });
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
            // The failure is logged here and rethrown unchecked, so callers of saveConfiguration
            // must handle IllegalStateException rather than SQLException.
            throw new IllegalStateException("Failed to save configuration", e);
        }
    }

    @Override
    public int deleteById(Long id) throws SQLException {
        // Only id 1 is treated as the stored configuration: the nine configuration tables are
        // emptied first, then the row itself is deleted. Any other id deletes just its own row.
        if (id == 1) {
            clearConfigurationTables();
        }

        return super.deleteById(id);
    }

    @Override
    public int delete(ConfigurationOut data) throws SQLException {
        // Same rule as deleteById, applied to the object's id field before the base delete.
        if (data.id == 1) {
            clearConfigurationTables();
        }

        return super.delete(data);
    }

    /**
     * TableUtils.clearTable removes every row of each listed table on this DAO's connection
     * source. The order is fixed, and an SQLException on any table stops the remaining ones and
     * the row delete in the caller.
     */
    private void clearConfigurationTables() throws SQLException {
        ConnectionSource cs = getConnectionSource();
        TableUtils.clearTable(cs, AdvertDepartment.class);
        TableUtils.clearTable(cs, BranchObject.class);
        TableUtils.clearTable(cs, CategoryObject.class);
        TableUtils.clearTable(cs, CategoryViewDefinition.class);
        TableUtils.clearTable(cs, CityObject.class);
        TableUtils.clearTable(cs, ServiceGroupObject.class);
        TableUtils.clearTable(cs, ObjectViewDefinition.class);
        TableUtils.clearTable(cs, ShowTimeObject.class);
        TableUtils.clearTable(cs, ServicePropertyObject.class);
    }

    /**
     * Get just the configuration stored in the database. It
     * is supposed to be only one. If there would be more
     * then one, it will return last of them.
     *
     * @return Application configuration stored in the database or {@code null} if
     * database contains no configuration.
     */
    public ConfigurationOut getConfiguration() {
        // Stays null when the table is empty or the query fails.
        ConfigurationOut configuration = null;
        try {
            // Reads all rows rather than one so the count can be checked and a warning raised.
            List<ConfigurationOut> configurationOutList = queryForAll(); // Want to know about other ones
            if (configurationOutList != null && !configurationOutList.isEmpty()) {
                int configCount = configurationOutList.size();
                // For example, with three stored rows configCount is 3, a warning is logged, and
                // get(2), the last row in query order, is returned.
                if (configCount != 1) {
                    // Absence of the configuration is legal, existence of several configurations is not
                    LOGGER.warn("There are {} configurations in database, but it should be only one. Will use last one", configCount);
                }
                // Getting last available configuration
                configuration = configurationOutList.get(configCount - 1);
            }
        } catch (SQLException e) {
            // The error is only logged, so a failed query also returns null, the same result as an
            // empty table.
            LogUtils.logError(LOGGER, e);
        }
        return configuration;
    }
}

/*
 * Holds one library category for both Gson and ORMLite. Scalar fields are plain columns, while the
 * picture, html, package, download state, statistic and subcategories are each stored as one JSON
 * column through JsonPersister. Subcategories hold materials, and each material can build an
 * InfoDownloadable for its own file. Both list getters return a new empty list when the stored
 * list is null.
 */
package com.elberex.info.data.local;

import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.commonresources.data.api.Image;
import com.elberex.info.data.downloadable.InfoDownloadable;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the library as the server gives it and the database keeps it; its nested parts
 * are kept as JSON.
 */
@DatabaseTable(tableName = "InfoCategory")
public class InfoCategory {

    /**
     * The server's category id is also the primary key, which
     * InteractiveCatalogInteractor.downloadFirst looks up with queryForId.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String title;

    @DatabaseField(persisterClass = JsonPersister.class)
    private Image image;

    @DatabaseField
    private int sort;

    @SerializedName("updated_at")
    @DatabaseField
    private long updatedAt;

    @DatabaseField(persisterClass = JsonPersister.class)
    private Html html;

    @DatabaseField(persisterClass = JsonPersister.class)
    private InfoDownloadable downloadable;

    @DatabaseField(persisterClass = JsonPersister.class)
    private Download download;

    @DatabaseField(persisterClass = JsonPersister.class)
    private Statistic statistic;

    /**
     * Starts empty, but a JSON null can still leave it null; getSubcategories covers that case.
     */
    @DatabaseField(persisterClass = JsonPersister.class)
    private ArrayList<Subcategory> subcategories = new ArrayList<>();

    /**
     * ORMLite needs this no-argument constructor to build objects from the rows it reads.
     */
    public InfoCategory() {
    }

    public InfoCategory(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Image getImage() {
        return image;
    }

    public int getSort() {
        return sort;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public Html getHtml() {
        return html;
    }

    public InfoDownloadable getDownloadable() {
        return downloadable;
    }

    public Download getDownload() {
        return download;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    /**
     * The empty list returned for null is not stored, so adding to it leaves the category
     * unchanged.
     */
    public List<Subcategory> getSubcategories() {
        return subcategories == null ? new ArrayList<>() : subcategories;
    }

    /** The html files of an interactive catalog, for large and small screens. */
    public static class Html {
        /**
         * InteractiveCatalogInteractor uses desktop on tablets and mobile otherwise.
         */
        private ApiFile desktop;
        private ApiFile mobile;

        public ApiFile getDesktop() {
            return desktop;
        }

        public ApiFile getMobile() {
            return mobile;
        }
    }

    /** Where the package's download stands on the server's side, e.g. "none". */
    public static class Download {
        private String status;

        public String getStatus() {
            return status;
        }
    }

    /**
     * isNew is a nullable Boolean. InfoCompoundProvider counts a material as new only when isNew
     * is true, so null counts as not new.
     */
    public static class Statistic {
        @SerializedName("is_new")
        private Boolean isNew;

        public Boolean getIsNew() {
            return isNew;
        }
    }

    public static class Subcategory {
        private int sort;
        private String title;
        private ArrayList<Material> materials = new ArrayList<>();

        public int getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }

        public List<Material> getMaterials() {
            return materials == null ? new ArrayList<>() : materials;
        }
    }

    /** A material: its file, of a type such as "html" (a zipped page) or "pdf". */
    public static class Material {
        private int id;
        private String title;
        private String type;
        private ApiFile file;
        private Statistic statistic;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public ApiFile getFile() {
            return file;
        }

        public InfoDownloadable getDownloadable() {
            // Builds a new InfoDownloadable on each call, typed "info_material" and carrying the
            // material's id. It is not interactive, so unpack succeeds without unzipping. Its
            // updatedAt is 0, so isNewerThan gives false for any file time of zero or later.
            // Returns null when there is no file.
            return file == null ? null : new InfoDownloadable(file.getUrl(), file.getSize(), false, id, "info_material", 0);
        }

        public int getId() {
            return id;
        }

        public Statistic getStatistic() {
            return statistic;
        }
    }
}

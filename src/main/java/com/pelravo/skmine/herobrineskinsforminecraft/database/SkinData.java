/*
 * Plain entity for one SKIN_DATA row, which SkinDataDao reads and writes column by column.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.database;

/** Skin row of the SKIN_DATA table. */
public class SkinData {
    /**
     * Null until the row is inserted, when SkinDataDao writes the new row id here; hasKey reports
     * whether it is set.
     */
    private Long id;
    private String name;
    private String fileName;
    /**
     * PageFragment matches this against girls, boys and other; any other value, or null, appears
     * on no page.
     */
    private String category;
    /**
     * countLike and countDownload map to NOT NULL integer columns, so they have no null state.
     */
    private int countLike;
    private int countDownload;
    /**
     * Stored as 1 or 0; FavoriteActivity lists the rows where this is true.
     */
    private boolean isLike;
    private boolean isDownload;

    public SkinData(Long id, String name, String fileName, String category, int countLike,
                    int countDownload, boolean isLike, boolean isDownload) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
        this.category = category;
        this.countLike = countLike;
        this.countDownload = countDownload;
        this.isLike = isLike;
        this.isDownload = isDownload;
    }

    /**
     * Leaves name, fileName and category null; the primitive id is boxed, so the key is never null
     * here.
     */
    public SkinData(long id, int countLike, int countDownload, boolean isLike, boolean isDownload) {
        this(id, null, null, null, countLike, countDownload, isLike, isDownload);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCountLike() {
        return countLike;
    }

    public void setCountLike(int countLike) {
        this.countLike = countLike;
    }

    public int getCountDownload() {
        return countDownload;
    }

    public void setCountDownload(int countDownload) {
        this.countDownload = countDownload;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
}

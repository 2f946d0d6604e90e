package Controls.com.torrazo;

/**
 * All containers should implement this type.
 */
public interface Container {

    void setIndex(int i);

    boolean isVisible();

    ControlCollection getControls();

    int getSize();

    /**
     * The parent is typed as ColumnWidthDistributor, not as another Container.
     */
    ColumnWidthDistributor getParentContainer();

    int getMaxDepth();

}

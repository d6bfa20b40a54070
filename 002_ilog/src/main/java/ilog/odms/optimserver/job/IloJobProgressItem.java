package ilog.odms.optimserver.job;

import ilog.odms.optimserver.param.IloParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An item of a job progress.
 */
@XmlRootElement(name = "progressItem")
@XmlAccessorType(XmlAccessType.NONE)
public class IloJobProgressItem {

    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * The progress item ID.
     */
    @XmlAttribute
    private Long id;

    /**
     * The progress item creation date.
     */
    @XmlAttribute
    private Date createdAt;

    /**
     * The progress parameters.
     */
    @XmlElementWrapper(name = "parameters")
    @XmlElement(name = "parameter")
    private final List<IloParameter> parameters = new ArrayList<IloParameter>();

    /**
     * For JAXB.
     */
    public IloJobProgressItem() {
        // intentionally left blank
    }

    /**
     * @param createdAt
     *            the progress item creation date
     * @param parameters
     *            the progress parameters
     */
    public IloJobProgressItem(final Date createdAt, final Map<String, String> parameters) {
        // The id stays null until setId. Parameters go into the list JAXB serializes, since only
        // annotated fields are written under XmlAccessType.NONE.
        this.createdAt = createdAt;
        IloParameter.set(this.parameters, parameters);
    }

    /**
     * @return the progress item id
     */
    public Long getId() {
        return id;
    }

    /**
     * (Re)-set the progress item ID.
     * 
     * @param id
     *            the progress item ID
     */
    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * @return the progress item creation date.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * @return the job progress parameters.
     */
    public List<IloParameter> getProgressItemPatameters() {
        // Returns the field list itself, so caller changes alter this item, its map view and its
        // XML form.
        return parameters;
    }

    /**
     * (Re)-set the progression creation date.
     * 
     * @param createdAt
     *            the progression creation date
     */
    public void setCreatedAt(final Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return the progress parameters as a map.
     */
    public Map<String, String> getParameters() {
        // Derived from the parameter list on each call via IloParameter.get.
        return IloParameter.get(parameters);
    }

    /**
     * (Re)-set the progress parameters.
     * 
     * @param parameters
     *            the progress parameters
     */
    public void setParameters(final Map<String, String> parameters) {
        // Goes through the same list JAXB serializes, keeping the map view and XML form in step.
        IloParameter.set(this.parameters, parameters);
    }

    @Override
    public String toString() {
        return "[id=" + id + " date=" + createdAt + ",parameters=" + getParameters() + "]";
    }

    @Override
    public int hashCode() {
        // Uses only the id, which is consistent with equals. All items without an id hash to 0.
        return getId() == null ? 0 : getId().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof IloJobProgressItem)) {
            return false;
        }
        final IloJobProgressItem other = (IloJobProgressItem) obj;
        // Items with the same id but a different date or parameters are unequal while sharing a
        // hash code.
        return Objects.equals(getId(), other.getId()) && Objects.equals(getCreatedAt(), other.getCreatedAt()) && getParameters().equals(other.getParameters());
    }
}

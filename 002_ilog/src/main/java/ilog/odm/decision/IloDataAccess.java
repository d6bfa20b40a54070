package ilog.odm.decision;

import java.io.Serializable;

/**
 * Si placent des objets de type IloDataAccess dans des propriétés, 
 * celles-ci sont traitées comme ayant pour valeur l'objet calculé 
 * à partir de la spécification contenue. 
 * C'est donc utilisable avec des propriétés inSet/outSet.
 * <p> Ici, le "context" est un contexte d'exécution géré par le composant bridge.
 * <p> L'interface IloDataAccessor 
 * doit être fournie par une application ayant besoin d'utiliser les objets 
 * IloDataAccess.
 */
public class IloDataAccess implements Serializable {

    private static final long serialVersionUID = 7404926719328028109L;
    /**
     * Picks the accessor that computes the value; only that accessor gives meaning to the
     * parameters.
     */
    Serializable _accessorId;
    /**
     * Both fields are Serializable, so the whole specification can be serialized with the property
     * that holds it.
     */
    Serializable[] _params;
    
    /**
     * Constructeur d'une spécification abstraite de la donnée à calculer.
     * <p> Le accessorId est un identifiant donné au DataAccessor choisi
     * pour calculer la donnée dans le context.
     * <p> La liste de paramètres "params" est fonction du dataAccessor utilisé.
     * @param accessorId L'identifiant du DataAccessor
     * @param params Les paramètres nécessaires au calcul
     */
    public IloDataAccess (Serializable accessorId, Serializable[] params) {
        _accessorId = accessorId;
        // The array is kept as given, not copied, so later changes by the caller are seen through
        // getParameters.
        _params = params;
    }

    /**
     * Retourne l'identifiant de l'accessor associé au calcul de la donnée, 
     * dans un contexte d'exécution donné
     * @return Serializable, l'identifiant de l'accessor auquel sont fournis 
     * les "params".
     */
    public Serializable getAccessorId() {
        return _accessorId;
    }

    /**
     * Retourne la liste des paramètres utilisés pour calculer la donnée,
     * dans un contexte d'exécution donné
     * @return array de Serializable, la liste des paramètres
     */
    public Serializable[] getParameters() {
        return _params;
    }

}

package ilog.odm.decision;

/**
 * Cette interface doit être fournie par une application ayant besoin
 * de faire le calcul de données "statiques" du type IloDataAccess.
 */
public interface IloDataAccessor {

    /**
     * Retourne la signature d'un appel.
     * La composante i du tableau est une classe donnant le type du i-ème paramètre.
     * @return la signature de l'appel en argument sous la forme d'un tableau de classes.
     */
    Class<?>[] getParameterTypes ();


    /**
     * Cette méthode retourne la valeur de la donnée spécifiée par le tableau
     * des paramètres utilisés pour le calcul de la donnée.
     * Dans le cas ou ce sont des appels typés, 
     * la signature de l'appel doit correspondre à 
     * celle retournée par la méthode getParameterTypes() de l'interface.
     * @param context L'objet donné en argument pour calculer la donnée.
     * @param params Les paramètres nécessaires au calcul de la donnée.
     * @param controller Le contrôleur d'exécution
     * @return La donnée calculée.
     * @throws IloIOValueException si un problème intervient lors du calcul, ou si
     * des paramètres sont incorrects.
     */
    Object getValue (Class<?> context, Object params, IloEngineController controller) throws IloIOValueException;

}

package solvitix.model.palio;

public interface DollarInformer
{
    /**
     * @return true when the element is written with a leading '$'
     */
    boolean isDollarStartingElement();
}

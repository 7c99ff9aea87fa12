package solvitix.model.palio;

/**
 * The public model of a Palio object: nothing is published yet.
 */
public class PalioPublicModel
{
}

package solvitix.util;

import palio.application.util.ActionLocale;

/**
 * The texts of the create, edit and delete actions of one pool's elements ("{0}" is the pool's "single" text).
 */
public class DefaultActionLocale implements ActionLocale
{
	private final String element;

	public DefaultActionLocale(String poolId)
	{
		element = Language.getText(poolId + ".single");
	}

	public String creation()
	{
		return Language.getText("actions.creation", element);
	}

	public String edition()
	{
		return Language.getText("actions.edition", element);
	}

	public String deletion()
	{
		return Language.getText("actions.deletion", element);
	}

	public String deletionConfirmation()
	{
		return Language.getText("actions.deletion-confirmation");
	}
}

/*
 * Holds a validation outcome; the private constructor leaves the shared valid instance as the only
 * one.
 */
package pluginapi;

/**
 * The outcome of validating an action's data.
 */
public final class ValidationResult
{
	private static final ValidationResult VALID = new ValidationResult();

	private ValidationResult()
	{
	}

	public static ValidationResult getValidResult()
	{
		return VALID;
	}
}

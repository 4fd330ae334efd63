package General;

// Интерфейс для набора текста
public interface InputAware  {
	
	// Возвращает набор символов
	String getLegalChars();
}
